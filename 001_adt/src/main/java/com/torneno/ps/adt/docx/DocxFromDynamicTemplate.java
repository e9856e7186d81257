/*
 * Deprecated process smart service that fills a DOCX template with an XML data model and images,
 * writes the result to a temporary file, and stores it as a new document in a folder or through
 * DocumentUtil.updateDocument on an existing document. ImageUtils turns the Images input into a
 * map, DocxUtils merges template, data and images with its last argument fixed to false, and
 * DocumentUtil creates or updates the target before the file's bytes are streamed into its current
 * version. Success starts false and turns true only after storing succeeds; on a storing failure
 * the created document or version is removed, and the temp file is deleted in finally.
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

/**
 * The #Deprecated# palette category and name keep this node apart from the Document Generation
 * palette used by the PreserveImageSize variant.
 */
@PaletteInfo(paletteCategory="#Deprecated#", palette="#Deprecated#")
@Order({"DocxTemplate","XmlDataModel","Images","CreateNewDocument", "NewDocumentName", "NewDocumentDesc", "SaveInFolder", "ExistingDocument", "Success", "ErrorMessage", "NewDocumentCreated"})
@Deprecated
public class DocxFromDynamicTemplate extends AppianSmartService {
	
	private final static Logger LOG = Logger.getLogger(DocxFromDynamicTemplate.class);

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
	// Starts false so that any failure before the final assignment in run leaves the Success
	// output false rather than null.
	private Boolean success = false;
	
	public DocxFromDynamicTemplate(SmartServiceContext smartServiceCtx, ContentService cs, TypeService ts) {
		this.smartServiceCtx = smartServiceCtx;
		this.cs = cs;
	}

	public void run() throws SmartServiceException {
		File tempFile = null;
		try {
			// Builds an insertion-ordered map of images from the Images input before the template
			// is touched.
			LinkedHashMap<String, Object> imageMap = ImageUtils.getImages(cs, images);
			// Passes the current template version's stream and false for the last argument, the
			// flag the sibling class feeds from PreserveImageSize; the resulting temp file is read
			// twice later, once for its length and once for its bytes.
			tempFile = DocxUtils.processTemplate(cs.download(docxTemplate, ContentConstants.VERSION_CURRENT, false)[0].getInputStream(), xmlDataModel, imageMap, false);
			if (createNewDocument) {
				try {
					// createDocument sits inside this try, unlike in DocxToPDF, so its failures
					// also land in the rollback catch below.
					newDocumentCreated = DocumentUtil.createDocument(cs, newDocumentName, newDocumentDesc, "docx", saveInFolder,(int)tempFile.length());
					Document document = cs.download(newDocumentCreated, ContentConstants.VERSION_CURRENT, false)[0];
					try (InputStream inputStream = Files.newInputStream(tempFile.toPath())) {
						document.write(inputStream);
					}
				} catch (Exception e) {
					// If createDocument itself threw, newDocumentCreated is null and there is
					// nothing to delete.
					if (newDocumentCreated != null) cs.delete(newDocumentCreated, false);
					// Set explicitly although the field already defaults to false; returning here
					// skips success = true while finally still removes the temp file.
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
					// If updateDocument threw, the id is still null and no version is deleted;
					// otherwise the current version, the one the failed write targeted, is
					// removed.
					if (newDocumentCreated != null) cs.deleteVersion(newDocumentCreated, ContentConstants.VERSION_CURRENT, false);
					success = false;
					errorMessage = e.getMessage();
					LOG.error("Error while copying generated file to Appian document", e);
					return;
				}
			}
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
		// Validation mirrors run's branching: a new document needs a non-empty name and then a
		// folder, checked in that order so at most one error is added; an update needs only
		// existingDocument.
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
