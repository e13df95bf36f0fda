// Stand-in for the Teamcenter rich client API: texts of a component, from <name>.properties on the class path (UTF-8), else the default.
package com.teamcenter.rac.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.ImageIcon;

public class Registry {
	private final Properties texts = new Properties();

	private Registry(String name) {
		try (InputStream in = Registry.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".properties")) {
			if (in != null)
				texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The registry named by the fully qualified name of the object's class (or of the class given). */
	public static Registry getRegistry(Object owner) {
		return new Registry((owner instanceof Class ? (Class<?>) owner : owner.getClass()).getName());
	}

	public static Registry getRegistry(String name) {
		return new Registry(name);
	}

	public String getString(String key, String dflt) {
		return texts.getProperty(key, dflt);
	}

	/** The key itself when the registry has no such text. */
	public String getString(String key) {
		return texts.getProperty(key, key);
	}

	/** No images are shipped. */
	public ImageIcon getImageIcon(String key) {
		return null;
	}
}
