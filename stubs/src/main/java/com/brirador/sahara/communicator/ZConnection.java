// Stand-in for the host: the host's connection, its stores, user profile, FIX session and the handling of incoming messages.
package com.brirador.sahara.communicator;

import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideConnection;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.IOrderTranslator;
import com.brirador.server.RemoteTable;
import com.brirador.server.TranslatorHost;
import com.brirador.utils.HostData;
import com.brirador.utils.SecurityMaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's side of its connections, one for the process. It holds the stores (see
 * {@link AbstractConnection}), the profile of the user the host runs as (read from
 * stubs/data/user-profile.properties: userId, subId, compId), the remote table of destinations,
 * the FIX session, and handles messages that come in.
 */
public class ZConnection extends AbstractConnection {

	private static final String SOH = "\u0001";

	private static final ZConnection instance = new ZConnection();

	/**
	 * Listeners that take over the handling of an incoming message type, keyed by MsgType. Some
	 * translators put theirs here by reflection, so the name and type must stay.
	 */
	private final Map<String, IRawStringListener> rawStringListeners = new ConcurrentHashMap<String, IRawStringListener>();

	/** The translators that outgoing messages to a destination go through, by class name. */
	private final Map<String, IOrderTranslator> translators = new ConcurrentHashMap<String, IOrderTranslator>();

	private final UserProfile userProfile;
	private final RemoteTable remoteTable = new RemoteTable();
	private final FixConnection fixConnection = new FixConnection();
	private final ClientSideConnection clientSideConnection = new ClientSideConnection();

	/** The start of the run, which handles the messages that come in from its destination. */
	private TranslatorHost host;

	private ZConnection() {
		Properties p = new Properties();
		File file = HostData.file("user-profile.properties");
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			System.err.println("ZConnection: cannot read " + file + ": " + e);
		}
		userProfile = new UserProfile(p.getProperty("userId", ""), p.getProperty("subId", ""), p.getProperty("compId", ""));
	}

	public static ZConnection getInstance() {
		return instance;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public RemoteTable getRemoteTable() {
		return remoteTable;
	}

	public FixConnection getFixConnection() {
		return fixConnection;
	}

	public ClientSideConnection getClientSideConnection() {
		return clientSideConnection;
	}

	/** The start registers itself as the handler of incoming messages. */
	public void setHost(TranslatorHost host) {
		this.host = host;
	}

	public SecurityMaster getSecurityMaster() {
		return SecurityMaster.getInstance();
	}

	/** True if the ClOrdID is one that an order of this host went out with. */
	public boolean isAValidMessage(String clOrdID) {
		return TicketIDMapper.getInstance().getOutboundOrderTicketID(clOrdID) != null;
	}

	/**
	 * Hands an incoming raw FIX line (SOH between fields) to the listener registered for its
	 * MsgType, and returns true if there is one: the line is then left to it, in place of the host's
	 * normal way.
	 */
	public boolean fireRawString(String msgType, String rawString) {
		IRawStringListener listener = msgType == null ? null : rawStringListeners.get(msgType);
		if (listener != null)
			listener.handleRawString(rawString);
		return listener != null;
	}

	/**
	 * An order that a client sent, handed on by the raw-line listener that took its line: the start
	 * handles it the host's normal way (kept as the inbound ticket, through the destination's
	 * translator), as the result of that line.
	 */
	public void processIncomingOrder(ZOrder order) throws Exception {
		host.take(order);
	}

	/**
	 * An execution for an order of this host: applied to its ticket, which is found by the
	 * execution's ticket ID or else by its map key.
	 */
	public void processIncomingExecution(Execution exec) {
		String ticketID = exec.TicketID;
		if (ticketID == null || ticketID.length() == 0)
			ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket = ticketID == null ? null : getTicketStore().get(ticketID);
		if (ticket != null)
			ticket.execute(exec);
		System.out.println("processed: " + exec.toRawString().replace(SOH, "|"));
	}

	/**
	 * An IOI received, as a translator's own thread hands it on: through the translator of the
	 * destination it came from, as any IOI that comes in, then kept in the indication store.
	 */
	public void processIncomingIOI(IOI ioi) throws Exception {
		IOI result = (IOI) host.incoming(ioi);
		if (result != null)
			getIndicationStore().add(result);
		System.out.println("processed: " + (result == null ? "dropped (null)" : result.toRawString().replace(SOH, "|")));
	}

	/**
	 * Puts a cancel reject that this host sends to a client through the translator that the
	 * remote table names for the client's destination. Without one it goes out as it is.
	 */
	public TicketMessage translateOutgoingCancelReject(CancelReject cancelReject) throws Exception {
		String className = remoteTable.getTranslatorName(cancelReject.getDestinationName());
		if (className == null || className.length() == 0)
			return cancelReject;
		IOrderTranslator translator = translators.get(className);
		if (translator == null) {
			translator = (IOrderTranslator) Class.forName(className).getDeclaredConstructor().newInstance();
			translators.put(className, translator);
		}
		return translator.setCancelRejectSpecificData(cancelReject);
	}
}
