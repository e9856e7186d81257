// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.knowledge;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A document of the content store; its bytes are those of the file of its current version. */
public class Document {
	private Long id;
	private String name;
	private String description;
	private String extension;
	private Long parent;
	private int size;
	private File file;

	public InputStream getInputStream() throws IOException {
		return Files.newInputStream(file.toPath());
	}

	/** Replaces the bytes of the current version. */
	public void write(InputStream in) throws IOException {
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
