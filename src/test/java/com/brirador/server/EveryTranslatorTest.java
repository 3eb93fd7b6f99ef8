package com.brirador.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.config.AbstractTranslator;
import com.brirador.message.CancelReject;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every translator of the build: the concrete subclasses of AbstractTranslator with a public
 * no-arg constructor in com.brirador.config and com.brirador.config.inbound, found in the compiled
 * classes. Each is set up with a destination through the start (new TranslatorHost, then process) and
 * given the sample lines of its kind from translator-lines.txt. No line may throw, and each message
 * must come back with its MsgType (35) and ClOrdID (11), or dropped where the table says the
 * translator's code drops it. Executions and cancel rejects from the destination answer what went to
 * it: they carry the ClOrdIDs the translated messages went out with.
 * <p>
 * Translators change the host's shared state (the security master, the stores, the settings), so each
 * runs in a host of its own: a class loader of its own over the compiled classes, and an emptied
 * security master database, which the host fills again as it starts.
 */
class EveryTranslatorTest {

	private static final URL CLASSES = AbstractTranslator.class.getProtectionDomain().getCodeSource().getLocation();
	private static final Map<String, Kind> KINDS = new LinkedHashMap<>();
	private static final Set<String> DROPS = new HashSet<>();

	static class Kind {
		final String destination;
		final Pattern names;
		final List<String> lines = new ArrayList<>();

		Kind(String destination, String names) {
			this.destination = destination;
			this.names = Pattern.compile(names);
		}
	}

	static {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				EveryTranslatorTest.class.getResourceAsStream("/translator-lines.txt"), StandardCharsets.UTF_8))) {
			Kind kind = null;
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] words = line.split("\\s+", 4);
				if (words[0].equals("kind"))
					KINDS.put(words[1], new Kind(words[2], words[3]));
				else if (words[0].equals("drops"))
					DROPS.addAll(Arrays.asList(line.substring(6).trim().split("\\s+")));
				else if (!line.startsWith("["))
					kind.lines.add(line);
				else if ((kind = KINDS.get(line.substring(1, line.length() - 1))) == null)
					throw new IllegalArgumentException("no kind line for " + line);
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The translators the host would load, from the folder or jar AbstractTranslator was loaded from. */
	static Stream<String> translators() throws Exception {
		Path root = Paths.get(CLASSES.toURI());
		if (!Files.isDirectory(root))
			root = FileSystems.newFileSystem(root, (ClassLoader) null).getPath("/");
		List<String> names = new ArrayList<>();
		for (String dir : new String[] { "com/brirador/config", "com/brirador/config/inbound" }) {
			try (Stream<Path> files = Files.list(root.resolve(dir))) {
				files.map(file -> file.getFileName().toString()).filter(file -> file.endsWith(".class")).sorted()
						.forEach(file -> names.add(dir.replace('/', '.') + "." + file.substring(0, file.length() - 6)));
			}
		}
		List<String> translators = new ArrayList<>();
		for (String name : names) {
			Class<?> c = Class.forName(name, false, EveryTranslatorTest.class.getClassLoader());
			int mod = c.getModifiers();
			if (AbstractTranslator.class.isAssignableFrom(c) && Modifier.isPublic(mod) && !Modifier.isAbstract(mod)
					&& Arrays.stream(c.getConstructors()).anyMatch(ctor -> ctor.getParameterCount() == 0))
				translators.add(name);
		}
		return translators.stream();
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("translators")
	void goesThroughTheStart(String name) throws Exception {
		Kind kind = KINDS.values().stream().filter(k -> k.names.matcher(name).find()).findFirst().get();
		boolean rejects = Class.forName(name, false, getClass().getClassLoader())
				.getMethod("setCancelRejectSpecificData", CancelReject.class).getDeclaringClass() != AbstractTranslator.class;
		boolean drops = DROPS.contains(name.substring(name.lastIndexOf('.') + 1));
		emptySecurityMaster();
		List<String> problems = new ArrayList<>();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out, err = System.err, logged = new PrintStream(log, true);
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		try (URLClassLoader host = new OwnHost()) {
			System.setOut(logged);
			System.setErr(logged);
			Thread.currentThread().setContextClassLoader(host);
			Class<?> start = host.loadClass(TranslatorHost.class.getName());
			Object job = start.getConstructor(String.class, String.class, PrintStream.class).newInstance(name, kind.destination, logged);
			Method process = start.getMethod("process", String.class);
			Map<String, String> sent = new HashMap<>();
			for (String line : kind.lines) {
				String type = field(line, "35");
				if (type.equals("9") && !rejects)
					continue;
				boolean answer = (type.equals("8") || type.equals("9")) && field(line, "49").equals(kind.destination);
				if (answer)
					line = withIDs(line, sent);
				String result = (String) process.invoke(job, line);
				if (line.startsWith("inbound "))
					continue;
				boolean kept = result.startsWith("35=") && !field(result, "35").isEmpty() && !field(result, "11").isEmpty();
				if (result.equals("dropped (null)") ? !drops : !kept)
					problems.add(line + "\n  -> " + result);
				else if (kept && !answer)
					sent.put(field(line, "11"), field(result, "11"));
			}
		} catch (InvocationTargetException e) {
			problems.add("the start threw " + e.getCause());
		} finally {
			emptySecurityMaster();
			System.setOut(out);
			System.setErr(err);
			Thread.currentThread().setContextClassLoader(context);
		}
		String text = log.toString().lines().filter(l -> !l.startsWith("\tat ") || l.contains(".brirador.") || l.contains(".portware."))
				.collect(Collectors.joining("\n"));
		assertTrue(problems.isEmpty(), () -> name + " (" + kind.destination + "):\n" + String.join("\n", problems)
				+ "\nlog:\n" + text.substring(Math.max(0, text.length() - 6000)));
	}

	/** The translator's host: the project's and the stand-in's classes loaded anew, the libraries shared. */
	static class OwnHost extends URLClassLoader {
		OwnHost() {
			super(new URL[] { CLASSES }, EveryTranslatorTest.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null && (name.startsWith("com.brirador.") || name.startsWith("com.portware.") || name.startsWith("configdescriptor.")))
					c = findClass(name);
				return c != null ? c : super.loadClass(name, resolve);
			}
		}
	}

	/** Drops the security master's database, so that the next host loads it afresh. */
	private static void emptySecurityMaster() throws Exception {
		PropertyFile settings = PropertyFile.getInstance();
		try (Connection db = DriverManager.getConnection(settings.getSmfDatabaseUrl(), settings.getSmfDatabaseUser(),
				settings.getSmfDatabasePassword()); Statement st = db.createStatement()) {
			st.execute("DROP ALL OBJECTS");
		}
	}

	private static String field(String line, String tag) {
		for (String field : line.replaceFirst("^inbound ", "").split("\\|"))
			if (field.startsWith(tag + "="))
				return field.substring(tag.length() + 1);
		return "";
	}

	/** The line with its ClOrdID and OrigClOrdID as the messages they name went out. */
	private static String withIDs(String line, Map<String, String> sent) {
		String[] fields = line.split("\\|");
		for (int i = 0; i < fields.length; i++) {
			String[] tagValue = fields[i].split("=", 2);
			if ((tagValue[0].equals("11") || tagValue[0].equals("41")) && sent.containsKey(tagValue[1]))
				fields[i] = tagValue[0] + "=" + sent.get(tagValue[1]);
		}
		return String.join("|", fields);
	}
}
