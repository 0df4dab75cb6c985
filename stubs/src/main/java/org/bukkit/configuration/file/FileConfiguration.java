/*
 * Stand-in for Bukkit's FileConfiguration (stubs/): a YAML file read and written through SnakeYAML, with defaults.
 * A dotted path names a key in nested sections: "Messages.Prefix" is Prefix under Messages.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * This class is concrete here and reads YAML itself, unlike Bukkit, where FileConfiguration is
 * abstract and YamlConfiguration parses the file.
 */
public class FileConfiguration {

	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) {
		this.file = file;
		try (InputStream in = defaults) {
			this.values = orEmpty(file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null);
			this.defaults = orEmpty(new Yaml().load(in));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addDefault(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = defaults;
		for (int i = 0; i < keys.length - 1; i++) {
			section = orEmpty(section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>()));
		}
		section.put(keys[keys.length - 1], value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** Bukkit's options() object; here the configuration itself. */
	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	/** Writes the file, with the defaults it lacks when copyDefaults is on. */
	public void save() {
		// Bukkit's save takes a File or path argument, while this one writes only to the file
		// given to the constructor.
		if (copyDefaults) {
			copy(defaults, values);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object section, String path) {
		for (String key : path.split("\\.")) {
			section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
		}
		return section;
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		from.forEach((key, value) -> {
			if (value instanceof Map && to.get(key) instanceof Map) {
				copy((Map<String, Object>) value, (Map<String, Object>) to.get(key));
			} else {
				to.putIfAbsent(key, value);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> orEmpty(Object map) {
		return map instanceof Map ? (Map<String, Object>) map : new LinkedHashMap<>();
	}
}
