/*
 * Declares a key-value configuration store with strict lookup, null-returning lookup, typed
 * getters that take a default, and put. It also holds a Builder that fills a MapConfig and the
 * checked exception thrown by strict lookup.
 */
package com.lanmerio.fhbasemodule.config;

import java.util.Map;

/**
 * app配置接口
 */
public interface ConfigStore {

	String LOGGABLE_KEY = "_is_loggable";
	String DEBUG_MODE_KEY = "_is_debug_mode";

	/**
	 * 获取配置.
	 *
	 * @param key 配置项的key
	 * @return 配置值，不存在时抛出 ConfigException
	 */
	Object get(String key) throws ConfigException;

	public Object getOrNull(String key);

	public Map<String, Object> getAll();

	String getString(String key, String def);

	long getLong(String key, long def);

	int getInt(String key, int def);

	double getDouble(String key, double def);

	boolean getBoolean(String key, boolean def);

	void put(String key, Object value);

	class Builder {
		/**
		 * build returns the very MapConfig the builder writes into, so calls to with made after
		 * build still change the returned store.
		 */
		private MapConfig config = new MapConfig();

		public Builder() {
		}

		public Builder with(String key, Object value) {
			config.put(key, value);
			return this;
		}

		public ConfigStore build() {
			return config;
		}
	}

	class ConfigException extends Exception {

		public ConfigException() {
		}

		public ConfigException(String detailMessage) {
			super(detailMessage);
		}

		public ConfigException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public ConfigException(Throwable throwable) {
			super(throwable);
		}
	}
}
