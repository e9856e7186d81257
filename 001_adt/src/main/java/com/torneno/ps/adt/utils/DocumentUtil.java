package com.torneno.ps.adt.utils;

import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;

import java.io.File;
import java.io.IOException;

public class DocumentUtil {

    /**
     * Creates a temporary file for a generated document; removing it is up to the caller.
     */
    public static File createFile(String prefix, String extension) throws IOException {
        return File.createTempFile(prefix, "." + extension);
    }

    /**
     * Creates an empty document in a folder. Its content is then written through
     * download(id, VERSION_CURRENT, false)[0].write(...)
     *
     * @return the id of the new document
     */
    public static Long createDocument(ContentService cs, String name, String description, String extension,
                                      Long folder, int size) throws IOException {
        Document document = new Document();
        document.setName(name);
        document.setDescription(description);
        document.setExtension(extension);
        document.setParent(folder);
        document.setSize(size);
        return cs.create(document);
    }

    /**
     * Adds a new, empty version to an existing document, which becomes its current version. A null
     * name or description keeps the document's own.
     *
     * @return the id through which the new version is written, or dropped with deleteVersion
     */
    public static Long updateDocument(ContentService cs, Long existingDocument, String name, String description,
                                      int size) throws IOException {
        Document document = cs.download(existingDocument, ContentConstants.VERSION_CURRENT, false)[0];
        if (name != null) document.setName(name);
        if (description != null) document.setDescription(description);
        document.setSize(size);
        return cs.createVersion(document);
    }
}
