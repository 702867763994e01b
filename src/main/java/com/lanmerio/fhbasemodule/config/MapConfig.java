/*
 * Implements ConfigStore over a ConcurrentHashMap, so reads and writes from several threads need
 * no extra locking. Every typed getter goes through getOrNull and returns the caller's default
 * when the key is absent. Otherwise it converts or rejects what is stored: numbers are narrowed
 * from any Number, and booleans come from a Boolean or a parsed string.
 */
package com.lanmerio.fhbasemodule.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapConfig implements ConfigStore {
	/**
	 * ConcurrentHashMap rejects null keys and values, so put(key, null) and getOrNull(null) throw
	 * NullPointerException.
	 */
	protected final Map<String, Object> store = new ConcurrentHashMap<>();

	public MapConfig() {
	}

	public MapConfig(Map<String, Object> init) {
		if (init != null && !init.isEmpty()) {
			store.putAll(init);
		}
	}

	public void merge(ConfigStore config) {
		// Keys already present are overwritten by the other store's values; a null config throws
		// NullPointerException at getAll.
		Map<String, Object> data = config.getAll();
		if (data != null && !data.isEmpty()) {
			store.putAll(data);
		}
	}

	@Override
	public Map<String, Object> getAll() {
		// Returns a copy, so callers can change it without touching this store.
		return new ConcurrentHashMap<String, Object>(store);
	}

	@Override
	public Object get(String key) throws ConfigException {
		Object value = getOrNull(key);
		if (value == null) {
			throw new ConfigException("Cannot Found Prop " + key);
		}
		return value;
	}

	@Override
	public Object getOrNull(String key) {
		return store.get(key);
	}

	@Override
	public String getString(String key, String defaultValue) {
		Object value = getOrNull(key);
		// Any stored type becomes text through concatenation: Boolean true gives "true", and
		// Integer 7 gives "7".
		return value != null ? value + "" : defaultValue;
	}

	@Override
	public long getLong(String key, long defaultValue) {
		Object value = getOrNull(key);
		if (value != null) {
			if (Number.class.isInstance(value)) {
				defaultValue = ((Number) value).longValue();
			} else {
				throw new NumberFormatException(value.getClass() + " 不能转化为数字类型！！！！");
			}
		}
		return defaultValue;
	}

	@Override
	public int getInt(String key, int defaultValue) {
		Object value = getOrNull(key);
		if (value != null) {
			if (Number.class.isInstance(value)) {
				// Narrowing follows Number.intValue: a stored Double 2.9 gives 2, while a stored
				// String "5" throws NumberFormatException instead of being parsed.
				defaultValue = ((Number) value).intValue();
			} else {
				throw new NumberFormatException(value.getClass() + " 不能转化为数字类型！！！！");
			}
		}
		return defaultValue;
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		Object value = getOrNull(key);
		if (value != null) {
			if (Number.class.isInstance(value)) {
				defaultValue = ((Number) value).doubleValue();
			} else {
				throw new NumberFormatException(value.getClass() + " 不能转化为数字类型！！！！");
			}
		}
		return defaultValue;
	}

	@Override
	public void put(String key, Object value) {
		store.put(key, value);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = getOrNull(key);
		if (value != null) {
			if (Boolean.class.isInstance(value)) {
				defaultValue = (Boolean) value;

			} else if (String.class.isInstance(value)) {
				// Parsed case-insensitively: "TRUE" gives true, while "yes" or "1" gives false.
				defaultValue = Boolean.parseBoolean("" + value);
			} else {
				// Any other type, such as an Integer 1, throws instead of returning the default.
				throw new UnsupportedOperationException();
			}
		}
		return defaultValue;
	}
}
