package com.gallara.matching.client;

import com.google.common.base.Preconditions;
import com.gallara.matching.AbstractFileLoader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Simple loader for classpath resources.
 */
public class ResourceLoader extends AbstractFileLoader {
	private String rootLocation;
	private String encoding;

	/**
	 * Constructs a new {@code ResourceLoader} instance.
	 * @param rootLocation path under which files can be found, starting with '/'.
	 */
	public ResourceLoader(String rootLocation) {
		this(rootLocation, "UTF-8");
	}

	/**
	 * Constructs a new {@code ResourceLoader} instance.
	 * @param rootLocation path under which files can be found, starting with '/'.
	 * @param encoding default text encoding to use.
	 */
	public ResourceLoader(String rootLocation, String encoding) {
		// Blank or relative roots are rejected. The encoding is not checked and goes straight to
		// IOUtils.toString.
		Preconditions.checkArgument(StringUtils.isNotBlank(rootLocation), "Argument 'rootLocation' cannot be blank");
		Preconditions.checkArgument(StringUtils.startsWith(rootLocation, "/"), "Argument 'rootLocation' must start with '/'");

		this.rootLocation = rootLocation;
		this.encoding = encoding;
	}

	/**
	 * Returns the root location under which files can be found.
	 * @return absolute root location.
	 */
	public String getRootLocation() {
		return this.rootLocation;
	}

	public String getEncoding() {
		return encoding;
	}

	@Override
	public String getBinaryFileContents(String filename) {
		// Binary files are read the same way as text files
		return getTextFileContents(filename);
	}

	@Override
	public String getTextFileContents(String filename) {
		// Returns null both when the resource is absent and when reading fails, so callers can't
		// tell the two apart.
		Preconditions.checkArgument(StringUtils.isNotBlank(filename), "Argument 'filename' cannot be blank");

		String location = resolveLocation(filename);
		InputStream inputStream = getClass().getResourceAsStream(location);
		if (inputStream != null) {
			try {
				return IOUtils.toString(inputStream, encoding);
			} catch (IOException e) {
				return null;
			} finally {
				IOUtils.closeQuietly(inputStream);
			}
		}
		return null;
	}

	private String resolveLocation(String filename) {
		// Joins the parts with exactly one slash. Root "/data/" and file "/a.txt" give
		// "/data/a.txt", and root "/" gives "/a.txt".
		return StringUtils.stripEnd(rootLocation, "/") + "/" + StringUtils.stripStart(filename, "/");
	}
}
