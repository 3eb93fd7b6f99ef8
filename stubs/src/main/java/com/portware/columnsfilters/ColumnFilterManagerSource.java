// Stand-in for the host: where the column filter manager comes from; its columns are the host's access methods.
package com.portware.columnsfilters;

import com.brirador.base.IPTSData;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the column filter manager. Its columns are the access methods of each data type (see
 * AccessMethodUtilities), each read as text.
 */
public class ColumnFilterManagerSource {

	private static final IColumnFilterManager manager = new AccessMethodColumnManager();

	public static IColumnFilterManager getColumnFilterManager() {
		return manager;
	}

	private static class AccessMethodColumnManager implements IColumnFilterManager {

		@Override
		public IColumnWrapper getColumnWrapper(short ptsDataType, String columnName) {
			return getColumnWrapperMap(ptsDataType).get(columnName);
		}

		@Override
		public Map<String, IColumnWrapper> getColumnWrapperMap(short ptsDataType) {
			Map<String, IColumnWrapper> map = new HashMap<String, IColumnWrapper>();
			AbstractAccessMethod[] methods = AccessMethodUtilities.getMethods(ptsDataType);
			if (methods != null)
				for (AbstractAccessMethod method : methods)
					map.put(method.getColumnName(), new AccessMethodColumn(method));
			return map;
		}
	}

	/** A column read through its access method; no value reads as "". */
	private static class AccessMethodColumn implements IColumnWrapper {

		private final AbstractAccessMethod method;

		AccessMethodColumn(AbstractAccessMethod method) {
			this.method = method;
		}

		@Override
		public String getStringValue(IPTSData data, Map columnMap) {
			Object value = method.getValue(data);
			return value == null ? "" : value.toString();
		}
	}
}
