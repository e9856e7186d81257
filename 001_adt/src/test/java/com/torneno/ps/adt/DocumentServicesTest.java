/*
 * Runs the template-filling and DOCX-to-PDF smart services end to end against a content store kept
 * in a per-test temporary folder. put copies classpath resources into the store, and validate sets
 * each input reflectively through the setter whose @Name matches. run then requires validate to
 * report nothing before calling run. The outputs are checked in the stored documents: their
 * metadata, the word/document.xml part and its image extents, or the text of the PDF. One test
 * replaces the store with one whose PDF documents refuse to be written.
 */
package com.torneno.ps.adt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.torneno.ps.adt.conversion.DocxToPDF;
import com.torneno.ps.adt.docx.DocxFromDynamicTemplate;
import com.torneno.ps.adt.docx.DocxFromDynamicTemplateWithImgSizeOptions;
import com.torneno.ps.adt.docx.TemplateEngineBundleActivator;
import com.torneno.ps.adt.utils.DocumentUtil;
import com.torneno.suiteapi.common.Name;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.process.framework.AppianSmartService;
import com.torneno.suiteapi.process.framework.MessageContainer;
import com.torneno.suiteapi.process.framework.SmartServiceContext;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the smart services as the host does: inputs set by their @Name, validate, then run. */
class DocumentServicesTest {
	/**
	 * Parent of every document put stores and the SaveInFolder of each fill, so the created
	 * document's parent is expected to be this folder.
	 */
	private static final Long FOLDER = 7L;
	/**
	 * The test expects "Name: Ani", "Item: one" and "Item: two" in the filled document, so one
	 * name and both items must reach the output.
	 */
	private static final String XML = "<data><name>Ani</name><item>one</item><item>two</item></data>";
	// the template's placeholder is 100 px square; red.png is 40 x 20 px
	private static final String TEMPLATE_EXTENT = "952500x952500";

	/**
	 * JUnit gives each test a new empty folder, so stores never share files between tests.
	 */
	@TempDir
	File store;
	private ContentService cs;

	@BeforeEach
	void setUp() {
		// A fresh store per test keeps its id counter local, so ids start again at 1 in each test.
		cs = new ContentService(store);
	}

	@Test
	void fillsTemplateWithDataAndImagesKeepingTheirSizeOrNot() throws Exception {
		// Extents are in EMU at 9525 per pixel: red.png at 40 x 20 px gives 381000x190500, and the
		// third image gives 285750x571500, that is 30 x 60 px. Kept sizes therefore differ from
		// the placeholder's 952500x952500.
		DocxFromDynamicTemplateWithImgSizeOptions preserved = fill(new DocxFromDynamicTemplateWithImgSizeOptions(null, cs, null), "PreserveImageSize", true);
		assertTrue(preserved.getSuccess());
		Document created = document(preserved.getNewDocumentCreated());
		assertEquals("filled", created.getName());
		assertEquals(FOLDER, created.getParent());
		String xml = documentXml(preserved.getNewDocumentCreated());
		assertTrue(xml.contains("Name: Ani") && xml.contains("Item: one") && xml.contains("Item: two"), xml);
		assertEquals(List.of("381000x190500", "381000x190500", "285750x571500"), extents(xml));

		// With the option off, all three images are expected to take the template placeholder's
		// size.
		DocxFromDynamicTemplateWithImgSizeOptions templateSize = fill(new DocxFromDynamicTemplateWithImgSizeOptions(null, cs, null), "PreserveImageSize", false);
		assertEquals(List.of(TEMPLATE_EXTENT, TEMPLATE_EXTENT, TEMPLATE_EXTENT), extents(documentXml(templateSize.getNewDocumentCreated())));
		// an input left null is taken as false
		DocxFromDynamicTemplateWithImgSizeOptions unset = fill(new DocxFromDynamicTemplateWithImgSizeOptions(null, cs, null), "PreserveImageSize", null);
		// Compares with the false run rather than a literal, so null must behave exactly as false.
		assertEquals(extents(documentXml(templateSize.getNewDocumentCreated())), extents(documentXml(unset.getNewDocumentCreated())));
	}

	@Test
	void deprecatedServiceNeverKeepsImageSize() throws Exception {
		// Called without extra inputs, so this service gets no PreserveImageSize, yet the images
		// are expected at the placeholder size.
		DocxFromDynamicTemplate service = fill(new DocxFromDynamicTemplate(null, cs, null));
		assertTrue(service.getSuccess());
		String xml = documentXml(service.getNewDocumentCreated());
		assertTrue(xml.contains("Name: Ani"), xml);
		assertEquals(List.of(TEMPLATE_EXTENT, TEMPLATE_EXTENT, TEMPLATE_EXTENT), extents(xml));
	}

	@Test
	void storesResultAsNewVersionOfExistingDocument() throws Exception {
		// put has made version 1.docx of this document, so the service's new version must be
		// 2.docx.
		Long existing = put("template.docx");
		// The extra pairs come after fill's defaults and override them; a null NewDocumentName
		// must leave the existing name unchanged.
		DocxFromDynamicTemplateWithImgSizeOptions service = fill(new DocxFromDynamicTemplateWithImgSizeOptions(null, cs, null),
				"CreateNewDocument", false, "NewDocumentName", null, "ExistingDocument", existing);
		assertTrue(service.getSuccess());
		// In update mode the output id is the existing document's id, not a new one.
		assertEquals(existing, service.getNewDocumentCreated());
		assertEquals("2.docx", document(existing).getFile().getName());
		assertEquals("template.docx", document(existing).getName());
		assertTrue(documentXml(existing).contains("Name: Ani"));
	}

	@Test
	void convertsDocxToPdfAsNewDocumentThenAsNewVersion() throws Exception {
		Long docx = fill(new DocxFromDynamicTemplate(null, cs, null)).getNewDocumentCreated();
		DocxToPDF service = new DocxToPDF(null, cs, null);
		run(service, "DocxFile", docx, "CreateNewDocument", true, "NewDocumentName", "pdf", "SaveInFolder", FOLDER);
		assertTrue(service.getSuccess(), service.getErrorMessage());
		Long pdf = service.getNewDocumentCreated();
		assertEquals("pdf", document(pdf).getExtension());
		try (InputStream in = document(pdf).getInputStream()) {
			PdfReader reader = new PdfReader(in);
			// Text extraction from page 1 checks that the filled content, not just a file, reached
			// the PDF.
			String text = new PdfTextExtractor(reader).getTextFromPage(1);
			assertTrue(text.contains("Name: Ani") && text.contains("Item: two"), text);
		}

		DocxToPDF version = new DocxToPDF(null, cs, null);
		// Reuses the PDF from the first run as ExistingDocument, which turns its 1.pdf into 2.pdf.
		run(version, "DocxFile", docx, "CreateNewDocument", false, "ExistingDocument", pdf);
		assertTrue(version.getSuccess());
		assertEquals("2.pdf", document(pdf).getFile().getName());
	}

	@Test
	void pdfThatCannotBeWrittenIsNoSuccess() throws Exception {
		// a store whose disk is full for PDFs
		cs = new ContentService(store) {
			@Override
			public Document[] download(Long id, int version, boolean guest) {
				Document document = super.download(id, version, guest)[0];
				// Only documents with extension pdf are swapped for one whose write fails, so
				// reading the DOCX input still works.
				return new Document[] {!"pdf".equals(document.getExtension()) ? document : new Document() {
					@Override
					public void write(InputStream in) throws IOException {
						throw new IOException("No space left on device");
					}
				}};
			}
		};
		DocxToPDF service = new DocxToPDF(null, cs, null);
		run(service, "DocxFile", put("template.docx"), "CreateNewDocument", true, "NewDocumentName", "pdf", "SaveInFolder", FOLDER);
		// assertNotEquals rather than assertFalse, so a Success left null also passes.
		assertNotEquals(true, service.getSuccess());
		// The IOException's message is expected to come through unchanged as ErrorMessage.
		assertEquals("No space left on device", service.getErrorMessage());
	}

	@Test
	void validateReportsTheFirstMissingInput() throws Exception {
		// The three services are expected to share the same output-target inputs and messages, of
		// the form "Input: key".
		for (AppianSmartService service : List.of(new DocxToPDF(null, cs, null), new DocxFromDynamicTemplate(null, cs, null),
				new DocxFromDynamicTemplateWithImgSizeOptions(null, cs, null))) {
			// Inputs accumulate on the same instance over the four calls. Here an empty name is
			// reported and SaveInFolder is not, so only the first missing input is reported.
			assertEquals(List.of("NewDocumentName: newdocumentname.missing"),
					validate(service, "CreateNewDocument", true, "NewDocumentName", "", "SaveInFolder", null));
			// Fixing the name now exposes the still-null SaveInFolder.
			assertEquals(List.of("SaveInFolder: saveinfolder.missing"), validate(service, "NewDocumentName", "name"));
			// Switching to update mode needs ExistingDocument instead, which was never set.
			assertEquals(List.of("ExistingDocument: existingdocument.missing"), validate(service, "CreateNewDocument", false));
			// Setting ExistingDocument clears every error. Id 1 is only checked for being present,
			// not looked up.
			assertEquals(List.of(), validate(service, "ExistingDocument", 1L));
		}
	}

	@Test
	void templateCannotInstantiateUnsafeClassesAfterActivatorStart() throws Exception {
		// The activator is started with a null context before the service is built.
		new TemplateEngineBundleActivator().start(null);
		DocxFromDynamicTemplateWithImgSizeOptions service = new DocxFromDynamicTemplateWithImgSizeOptions(null, cs, null);
		run(service, "DocxTemplate", put("unsafe.docx"), "XmlDataModel", XML, "CreateNewDocument", true,
				"NewDocumentName", "unsafe", "SaveInFolder", FOLDER);
		assertFalse(service.getSuccess());
		// The test expects the failure message to contain "Execute" and no document id to be set.
		assertTrue(service.getErrorMessage().contains("Execute"), service.getErrorMessage());
		assertNull(service.getNewDocumentCreated());
	}

	@Test
	void imagesOtherThanDocumentsAreRefused() throws Exception {
		LinkedHashMap<TypedValue, TypedValue> images = new LinkedHashMap<>();
		// The image value has a type other than the 13 used for a single document and the 113 used
		// for a list in fill. The test expects it to be rejected with a message naming the
		// element.
		images.put(new TypedValue(null, "logo"), new TypedValue(3L, "not a document"));
		DocxFromDynamicTemplateWithImgSizeOptions service = new DocxFromDynamicTemplateWithImgSizeOptions(null, cs, null);
		run(service, "DocxTemplate", put("template.docx"), "XmlDataModel", XML, "Images", new TypedValue(94L, images),
				"CreateNewDocument", true, "NewDocumentName", "filled", "SaveInFolder", FOLDER);
		assertFalse(service.getSuccess());
		assertTrue(service.getErrorMessage().startsWith("ERROR element: logo."), service.getErrorMessage());
		assertNull(service.getNewDocumentCreated());
	}

	/** Fills template.docx with the XML, a Document image "logo" and a List of Documents "pics", as a new document. */
	private <T extends AppianSmartService> T fill(T service, Object... more) throws Exception {
		// Insertion order is kept, so logo precedes pics wherever the service iterates them.
		LinkedHashMap<TypedValue, TypedValue> images = new LinkedHashMap<>();
		images.put(new TypedValue(null, "logo"), new TypedValue(13L, put("red.png")));
		images.put(new TypedValue(null, "pics"), new TypedValue(113L, new Long[] {put("red.png"), put("blue.png")}));
		List<Object> inputs = new ArrayList<>(List.of("DocxTemplate", put("template.docx"), "XmlDataModel", XML,
				"Images", new TypedValue(94L, images), "CreateNewDocument", true, "NewDocumentName", "filled", "SaveInFolder", FOLDER));
		// Pairs in more are set after the defaults, so a repeated name there wins.
		inputs.addAll(Arrays.asList(more));
		run(service, inputs.toArray());
		return service;
	}

	private Long put(String resource) throws Exception {
		// The extension is taken after the first dot, so "red.png" gives "png". The size is given
		// as 0 because write fills the file afterwards.
		Long id = DocumentUtil.createDocument(cs, resource, null, resource.substring(resource.indexOf('.') + 1), FOLDER, 0);
		try (InputStream in = getClass().getResourceAsStream("/" + resource)) {
			// Writes into the empty version 1 file that createDocument made.
			document(id).write(in);
		}
		return id;
	}

	private Document document(Long id) {
		// The store ignores the version and returns the same Document object each time.
		return cs.download(id, ContentConstants.VERSION_CURRENT, false)[0];
	}

	private String documentXml(Long id) throws Exception {
		// A .docx is a zip archive; only its word/document.xml entry is read.
		try (ZipInputStream zip = new ZipInputStream(document(id).getInputStream())) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (entry.getName().equals("word/document.xml")) {
					return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		// Reached when the archive lacks the main part, failing the calling test.
		throw new AssertionError("no word/document.xml");
	}

	private static List<String> extents(String xml) {
		List<String> extents = new ArrayList<>();
		// Collects cx and cy of each wp:extent in document order, such as "952500x952500".
		Matcher m = Pattern.compile("<wp:extent cx=\"(\\d+)\" cy=\"(\\d+)\"").matcher(xml);
		while (m.find()) {
			extents.add(m.group(1) + "x" + m.group(2));
		}
		return extents;
	}

	private static void run(AppianSmartService service, Object... inputs) throws Exception {
		// A validation error fails the test here, before run can hide it.
		assertEquals(List.of(), validate(service, inputs));
		service.run();
	}

	/** Sets the inputs, given as @Name and value pairs, then returns what validate reports. */
	private static List<String> validate(AppianSmartService service, Object... inputs) throws Exception {
		// Inputs come in name, value pairs, so an odd count fails with
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < inputs.length; i += 2) {
			set(service, (String) inputs[i], inputs[i + 1]);
		}
		MessageContainer messages = new MessageContainer();
		service.validate(messages);
		return messages.getErrors();
	}

	private static void set(AppianSmartService service, String name, Object value) throws Exception {
		// Only public methods are searched. The first @Name match with one parameter is invoked,
		// and the value must suit its parameter type.
		for (Method method : service.getClass().getMethods()) {
			Name input = method.getAnnotation(Name.class);
			if (input != null && input.value().equals(name) && method.getParameterCount() == 1) {
				method.invoke(service, value);
				return;
			}
		}
		// A misspelled input name fails the test instead of being ignored.
		fail("no input " + name);
	}
}
