// Stand-in for the host: the custom mappings from repeating groups of inbound messages to user-defined fields.
package com.portware.library.util;

import com.brirador.utils.HostData;
import com.portware.library.object.InboundRepeatingGroupCustomData;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The repeating-group mappings, read from stubs/data/inbound-repeating-group-mappings.csv, one a
 * line: repeatingGroupTag,inputTag,condition,trueValue,falseValue,outputTag. Lines starting with
 * '#' are comments. The file is read again on each call, so a changed file is seen.
 */
public class InboundRepeatingGroupCustomMappings {

	private static final InboundRepeatingGroupCustomMappings instance = new InboundRepeatingGroupCustomMappings();

	private InboundRepeatingGroupCustomMappings() {
	}

	public static InboundRepeatingGroupCustomMappings getInstance() {
		return instance;
	}

	public Set<InboundRepeatingGroupCustomData> getMappings() throws IOException {
		Set<InboundRepeatingGroupCustomData> set = new LinkedHashSet<InboundRepeatingGroupCustomData>();
		for (String line : HostData.lines("inbound-repeating-group-mappings.csv")) {
			String[] f = line.split(",", -1);
			set.add(new InboundRepeatingGroupCustomData(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()),
					f[2].trim(), f[3].trim(), f[4].trim(), Integer.parseInt(f[5].trim())));
		}
		return set;
	}
}
