// Stand-in for the host platform's API (not the platform): only what this project calls.
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small content store: document n keeps its versions as the files 1.ext, 2.ext, ... of the
 * folder n under the root, the highest being the current one.
 */
public class ContentService {
	private final File root;
	private final Map<Long, Document> documents = new HashMap<>();
	private long lastId;

	public ContentService(File root) {
		this.root = root;
	}

	/** Stores a new document with one empty version and returns its id. */
	public Long create(Document document) throws IOException {
		document.setId(++lastId);
		documents.put(lastId, document);
		folder(lastId).mkdirs();
		return createVersion(document);
	}

	/** Adds an empty version that becomes the current one, and returns the document's id. */
	public Long createVersion(Document document) throws IOException {
		File folder = folder(document.getId());
		File file = new File(folder, (folder.list().length + 1) + "." + document.getExtension());
		file.createNewFile();
		document.setFile(file);
		return document.getId();
	}

	/** The document whose bytes are those of its current version. */
	public Document[] download(Long id, int version, boolean guest) {
		Document document = documents.get(id);
		if (document == null) {
			throw new IllegalArgumentException("No document " + id);
		}
		return new Document[] {document};
	}

	public void delete(Long id, boolean guest) {
		Document document = documents.remove(id);
		if (document != null) {
			for (File file : folder(id).listFiles()) {
				file.delete();
			}
			folder(id).delete();
		}
	}

	/** Drops the current version, so that the one before is current again. */
	public void deleteVersion(Long id, int version, boolean guest) {
		Document document = download(id, version, guest)[0];
		document.getFile().delete();
		int left = folder(id).list().length;
		document.setFile(left == 0 ? null : new File(folder(id), left + "." + document.getExtension()));
	}

	private File folder(Long id) {
		return new File(root, String.valueOf(id));
	}
}
