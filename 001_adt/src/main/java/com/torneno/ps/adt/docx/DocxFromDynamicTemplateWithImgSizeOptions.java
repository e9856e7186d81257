/*
 * Process smart service that fills a DOCX template with an XML data model and images, saves the
 * result to a temporary file, and stores it either as a new document in a folder or through
 * DocumentUtil.updateDocument on an existing document. It follows the same steps as the deprecated
 * DocxFromDynamicTemplate but forwards the optional PreserveImageSize input to
 * DocxUtils.processTemplate. Storing failures remove the created document or its current version
 * and set ErrorMessage, and the temporary file is deleted in finally whatever the outcome.
 */
package com.torneno.ps.adt.docx;

import com.torneno.ps.adt.utils.DocumentUtil;
import com.torneno.ps.adt.utils.DocxUtils;
import com.torneno.ps.adt.utils.ImageUtils;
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
import java.util.LinkedHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

@PaletteInfo(paletteCategory="Appian Smart Services", palette="Document Generation")
@Order({"DocxTemplate","XmlDataModel","Images","CreateNewDocument", "NewDocumentName", "NewDocumentDesc", "SaveInFolder", "ExistingDocument", "PreserveImageSize", "Success", "ErrorMessage", "NewDocumentCreated"})
public class DocxFromDynamicTemplateWithImgSizeOptions extends AppianSmartService {
	
	private final static Logger LOG = Logger.getLogger(DocxFromDynamicTemplateWithImgSizeOptions.class);
	
	private final SmartServiceContext smartServiceCtx;
	private ContentService cs;

	private Boolean createNewDocument;
	private String newDocumentName;
	private String xmlDataModel;
	private TypedValue images;
	private String newDocumentDesc;
	private Long saveInFolder;
	private Long existingDocument;
	private Long docxTemplate;
	private Long newDocumentCreated;
	private String errorMessage;
	private Boolean success = false;
	// Defaults to false, but the setter stores whatever it is given, null included, and run then
	// maps null back to false.
	private Boolean preserveImageSize = false;

	public DocxFromDynamicTemplateWithImgSizeOptions(SmartServiceContext smartServiceCtx, ContentService cs, TypeService ts) {
		this.smartServiceCtx = smartServiceCtx;
		this.cs = cs;
	}

	@SuppressWarnings("resource")
	public void run() throws SmartServiceException {
		// Ensures processTemplate always receives true or false; without this a null would be
		// passed straight through.
		if (preserveImageSize==null) {
			//handle the case where the input parameter is missing
			preserveImageSize=false;
		}
		File tempFile = null;
		try {
			// Images are resolved before the template is downloaded, so a bad Images value fails
			// before any template work and lands in the outer catch.
			LinkedHashMap<String, Object> imageMap = ImageUtils.getImages(cs, images);
			// The template's current version is streamed in, and the preserve flag is the only
			// argument that differs from the deprecated class's call; with false the two calls
			// match.
			tempFile = DocxUtils.processTemplate(cs.download(docxTemplate, ContentConstants.VERSION_CURRENT, false)[0].getInputStream(), xmlDataModel, imageMap, preserveImageSize);
			if (createNewDocument) {
				try {
					// The file length, cast to int, is given when the document is created; the
					// document is then fetched again by id and the temp file's bytes are written
					// into it.
					newDocumentCreated = DocumentUtil.createDocument(cs, newDocumentName, newDocumentDesc, "docx", saveInFolder, (int)tempFile.length());
					Document document = cs.download(newDocumentCreated, ContentConstants.VERSION_CURRENT, false)[0];
					try (InputStream inputStream = Files.newInputStream(tempFile.toPath())) {
						document.write(inputStream);
					}
				} catch (Exception e) {
					// Removes the partially written new document. newDocumentCreated is null if
					// createDocument failed, and then nothing is deleted.
					if (newDocumentCreated != null) cs.delete(newDocumentCreated, false);
					// Kept false; the early return skips success = true, and the finally block
					// still deletes the temp file.
					success = false;
					errorMessage = e.getMessage();
					LOG.error("Error while copying generated file to Appian document", e);
					return;
				}
			} else {
				try {
					newDocumentCreated = DocumentUtil.updateDocument(cs, existingDocument, newDocumentName, newDocumentDesc, (int)tempFile.length());
					Document document = cs.download(newDocumentCreated, ContentConstants.VERSION_CURRENT, false)[0];
					try (InputStream inputStream = Files.newInputStream(tempFile.toPath())) {
						document.write(inputStream);
					} 
				} catch (Exception e) {
					// Update rollback keeps the document and deletes only its current version; the
					// null check covers updateDocument throwing before it returns an id.
					if (newDocumentCreated != null) cs.deleteVersion(newDocumentCreated, ContentConstants.VERSION_CURRENT, false);
					success = false;
					errorMessage = e.getMessage();
					LOG.error("Error while copying generated file to Appian document", e);
					return;
				}
			}
			// Reached only when storing finished without exception; the outer catch leaves success
			// at its initial false.
			success = true;
		} catch (Exception e) {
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
		// For example, CreateNewDocument false with ExistingDocument null adds only the
		// ExistingDocument error, and name and folder are not checked in that mode.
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
	
	@Input(required=Required.ALWAYS)
	@Name("XmlDataModel")
	public void setXmlDataModel(String val) {
		xmlDataModel = val;
	}
	
	@Input(required=Required.OPTIONAL)
	@Name("Images")
	public void setImages (TypedValue val) {
		images = val;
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
	@Name("DocxTemplate") @DocumentDataType
	public void setDocxTemplate(Long val) {
		docxTemplate = val;
	}
	
	@Input(required=Required.OPTIONAL)
	@Name("PreserveImageSize")
	public void setPreserveImageSize(Boolean val) {
		preserveImageSize = val; 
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
