/*
 * Process smart service that downloads the current version of a DOCX document, converts it to a
 * PDF held in a temporary file, and stores that PDF either as a new document in a folder or
 * through DocumentUtil.updateDocument on an existing document. Inputs arrive through the annotated
 * setters, results leave through the annotated getters, and validate checks that the fields the
 * chosen mode needs are set. When storing fails, the content created for this run is removed and
 * the message goes to ErrorMessage. The temporary file, whenever one was produced, is deleted in
 * the finally block.
 */
package com.torneno.ps.adt.conversion;

import com.torneno.ps.adt.utils.DocumentUtil;
import com.torneno.ps.adt.utils.PdfUtil;
import com.torneno.suiteapi.common.Name;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.knowledge.DocumentDataType;
import com.torneno.suiteapi.knowledge.FolderDataType;
import com.torneno.suiteapi.process.exceptions.SmartServiceException;
import com.torneno.suiteapi.process.framework.AppianSmartService;
import com.torneno.suiteapi.process.framework.Input;
import com.torneno.suiteapi.process.framework.MessageContainer;
import com.torneno.suiteapi.process.framework.Order;
import com.torneno.suiteapi.process.framework.Required;
import com.torneno.suiteapi.process.framework.SmartServiceContext;
import com.torneno.suiteapi.process.palette.PaletteInfo;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

@PaletteInfo(paletteCategory="Appian Smart Services", palette="Document Generation")
@Order({"DocxFile","PDFOptions","CreateNewDocument", "NewDocumentName", "NewDocumentDesc", "SaveInFolder", "ExistingDocument", "Success", "ErrorMessage", "NewDocumentCreated"})
public class DocxToPDF extends AppianSmartService {
	private final static Logger LOG = Logger.getLogger(DocxToPDF.class);
	
	private SmartServiceContext smartServiceCtx;
	private ContentService cs;

	// Chooses the mode: true creates a document from newDocumentName and saveInFolder, false
	// updates existingDocument.
	private Boolean createNewDocument;
	private String newDocumentName;
	private String newDocumentDesc;
	private Long saveInFolder;
	private Long existingDocument;
	private Long docxFile;
	private String errorMessage;
	private Boolean success;
	// Id returned by createDocument or updateDocument; the rollback steps in run use it to know
	// what to delete.
	private Long newDocumentCreated;
	private TypedValue pdfOptions;
	public DocxToPDF(SmartServiceContext smartServiceCtx, ContentService cs, TypeService ts) {
	      this.smartServiceCtx = smartServiceCtx;
	      this.cs = cs;
	}

	public void run() throws SmartServiceException {
		// Sets the java.util.logging logger named for the converter's PDF mapper to OFF, so its
		// messages are dropped during conversion.
		java.util.logging.Logger plogger = java.util.logging.Logger.getLogger("fr.opensagres.poi.xwpf.converter.pdf.internal.PdfMapper");
		plogger.setLevel(Level.OFF);
		File tempFile = null;
		try {
			// The download stream is opened in try-with-resources, so it is closed on every exit,
			// including the early returns from the inner catches.
			try ( InputStream docx = cs.download(docxFile, ContentConstants.VERSION_CURRENT, false)[0].getInputStream()) {
				tempFile = PdfUtil.docxToPdf(docx);
				if (createNewDocument) {
					// The PDF must already be complete here because its byte length is passed to
					// createDocument; the new document is then fetched again by id so its content
					// can be written.
					newDocumentCreated = DocumentUtil.createDocument(cs, newDocumentName, newDocumentDesc, "pdf", saveInFolder, (int)tempFile.length());
					try (InputStream inputStream = Files.newInputStream(tempFile.toPath())) {
						Document document = cs.download(newDocumentCreated, ContentConstants.VERSION_CURRENT, false)[0];
						document.write(inputStream);
					} catch (Exception e) {
						//remove the created document
						cs.delete(newDocumentCreated, false);
						errorMessage = e.getMessage();
						LOG.error("Error while copying generated file to Appian document", e);
						// Returning here skips success = true, while the outer finally still
						// deletes the temp file.
						return;
					} 

				} else {
					newDocumentCreated = DocumentUtil.updateDocument(cs, existingDocument, newDocumentName, newDocumentDesc, (int)tempFile.length());
					try (InputStream inputStream = Files.newInputStream(tempFile.toPath())) {
						Document document = cs.download(newDocumentCreated, ContentConstants.VERSION_CURRENT, false)[0];
						document.write(inputStream);
					} catch (Exception e) {
						// Unlike the create branch, the document is kept and only its current
						// version, the one whose write failed, is deleted.
						cs.deleteVersion(this.getNewDocumentCreated(), ContentConstants.VERSION_CURRENT, false);
						errorMessage = e.getMessage();
						LOG.error("Error while copying generated file to Appian document", e);
						return;
					}
				}

				LOG.debug("Appian document created");
				// success is left null, not false, when storing fails or an exception reaches the outer catch.
				success = true;
			}
		} catch (Exception e) {
			// Catches failures of download, conversion, createDocument or updateDocument, and of
			// the cleanup calls inside the inner catches.
			errorMessage = e.getMessage();
			LOG.error("Error while executing Custom Smart Service", e);
		} finally {
			if (tempFile != null) {
				FileUtils.deleteQuietly(tempFile);
			}
		}
	}

	
	@Override
	public void validate(MessageContainer messages) {
		// Only one error per mode is reported: with createNewDocument true, an empty name and a
		// null folder, just NewDocumentName is flagged.
		if(createNewDocument) {
			if(newDocumentName == null || newDocumentName.isEmpty()) {
				messages.addError("NewDocumentName", "newdocumentname.missing");
			} else if(saveInFolder==null) {
				messages.addError("SaveInFolder", "saveinfolder.missing");
			} 
		} else {
			if(existingDocument==null) {
				messages.addError("ExistingDocument", "existingdocument.missing");
			} 
		}  
		
	}
	
	
	@Input(required=Required.ALWAYS)
	@Name("CreateNewDocument")
	public void setCreateNewDocument(Boolean val) {
		createNewDocument = val;
	}
	
	@Input(required=Required.OPTIONAL)
	@Name("NewDocumentName")
	public void setNewDocumentName(String val) {
		newDocumentName = val;
	}
	
	@Input(required=Required.OPTIONAL)
	@Name("NewDocumentDesc")
	public void setNewDocumentDesc(String val) {
		newDocumentDesc = val;
	}
	
	@Input(required=Required.OPTIONAL)
	@Name("SaveInFolder") @FolderDataType
	public void setSaveInFolder(Long val) {
		saveInFolder = val;
	}
	
	@Input(required=Required.OPTIONAL)
	@Name("ExistingDocument") @DocumentDataType
	public void setExistingDocument(Long val) {
		existingDocument = val;
	}
	
	@Input(required=Required.ALWAYS)
	@Name("DocxFile") @DocumentDataType
	public void setDocxFile(Long val) {
		docxFile = val;
	}
	
	@Input(required=Required.OPTIONAL)
	@Name("PDFOptions")
	public void setPdfOptions(TypedValue val) {
		pdfOptions = val;
	}
	
	
	@Name("NewDocumentCreated") @DocumentDataType
	public Long getNewDocumentCreated() {
		return newDocumentCreated;
	}
	
	@Name("ErrorMessage")
	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Name("Success")
	public Boolean getSuccess() {
		return success;
	}
}
