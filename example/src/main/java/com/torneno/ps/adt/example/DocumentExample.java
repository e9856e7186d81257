/*
 * Runs the template service and then DocxToPDF on its result from the command line. It copies the
 * template and each FIELD=IMAGE file into a content store in a new temporary directory. It also
 * builds the images map and starts the activator before either service. Each service gets its
 * inputs through setters, runs only if validate reports no errors, and has its outputs printed by
 * report. The PDF step reads the id left in NewDocumentCreated by the first step.
 */
package com.torneno.ps.adt.example;

import com.torneno.ps.adt.conversion.DocxToPDF;
import com.torneno.ps.adt.docx.DocxFromDynamicTemplateWithImgSizeOptions;
import com.torneno.ps.adt.docx.TemplateEngineBundleActivator;
import com.torneno.ps.adt.utils.DocumentUtil;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.process.framework.MessageContainer;
import com.torneno.suiteapi.process.framework.SmartServiceContext;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part: puts the user's files into the stand-in content store, starts the bundle
 * activator, then validates and runs the template service and DocxToPDF on its result.
 */
public class DocumentExample {
    private static final Long FOLDER = 1L;

    public static void main(String[] args) throws Exception {
        // Template, data and the size flag are required; image pairs are optional.
        if (args.length < 3) {
            System.out.println("usage: TEMPLATE.docx DATA.xml PRESERVE_IMAGE_SIZE(true|false) [FIELD=IMAGE ...]");
            return;
        }
        ContentService cs = new ContentService(Files.createTempDirectory("adt-store").toFile());
        Map<String, List<Long>> fields = new LinkedHashMap<>();
        for (int i = 3; i < args.length; i++) {
            // The split limit of 2 keeps any further '=' in the path. A field named more than once
            // collects all its files in order.
            String[] field = args[i].split("=", 2);
            fields.computeIfAbsent(field[0], k -> new ArrayList<>()).add(put(cs, Path.of(field[1])));
        }
        LinkedHashMap<TypedValue, TypedValue> images = new LinkedHashMap<>();
        for (Map.Entry<String, List<Long>> field : fields.entrySet()) {
            List<Long> ids = field.getValue();
            // the key's type is not read
            images.put(new TypedValue(null, field.getKey()), ids.size() == 1
                    ? new TypedValue(13L, ids.get(0)) : new TypedValue(113L, ids.toArray(new Long[0])));
        }

        // Started before the services are built, as the tests do.
        new TemplateEngineBundleActivator().start(null);

        DocxFromDynamicTemplateWithImgSizeOptions fill = new DocxFromDynamicTemplateWithImgSizeOptions(
                new SmartServiceContext(), cs, new TypeService());
        fill.setDocxTemplate(put(cs, Path.of(args[0])));
        fill.setXmlDataModel(Files.readString(Path.of(args[1])));
        fill.setImages(new TypedValue(94L, images));
        // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
        // false.
        fill.setPreserveImageSize(Boolean.valueOf(args[2]));
        fill.setCreateNewDocument(true);
        fill.setNewDocumentName("generated");
        fill.setNewDocumentDesc("filled from " + args[1]);
        fill.setSaveInFolder(FOLDER);
        MessageContainer messages = new MessageContainer();
        fill.validate(messages);
        // When validate reports errors, run is skipped but report still prints.
        if (messages.getErrors().isEmpty()) {
            fill.run();
        }
        report("DocxFromDynamicTemplateWithImgSizeOptions", messages, cs, fill.getSuccess(), fill.getErrorMessage(), fill.getNewDocumentCreated());

        DocxToPDF pdf = new DocxToPDF(new SmartServiceContext(), cs, new TypeService());
        // When the first step created nothing, this input is null.
        pdf.setDocxFile(fill.getNewDocumentCreated());
        pdf.setCreateNewDocument(true);
        pdf.setNewDocumentName("generated");
        pdf.setSaveInFolder(FOLDER);
        messages = new MessageContainer();
        pdf.validate(messages);
        if (messages.getErrors().isEmpty()) {
            pdf.run();
        }
        report("DocxToPDF", messages, cs, pdf.getSuccess(), pdf.getErrorMessage(), pdf.getNewDocumentCreated());
    }

    private static Long put(ContentService cs, Path path) throws Exception {
        String name = path.getFileName().toString();
        // The extension is taken after the last dot, and Files.size is cast to int.
        Long id = DocumentUtil.createDocument(cs, name, null, name.substring(name.lastIndexOf('.') + 1), FOLDER, (int) Files.size(path));
        try (InputStream in = Files.newInputStream(path)) {
            // Fills the empty first version that createDocument made.
            cs.download(id, ContentConstants.VERSION_CURRENT, false)[0].write(in);
        }
        return id;
    }

    private static void report(String service, MessageContainer messages, ContentService cs, Boolean success, String errorMessage, Long created) {
        System.out.println(service + ": validate " + messages.getErrors() + ", Success " + success
                + ", ErrorMessage " + errorMessage + ", NewDocumentCreated " + created);
        if (created != null) {
            // The file lies in the temporary store, which this program never deletes.
            File file = cs.download(created, ContentConstants.VERSION_CURRENT, false)[0].getFile();
            System.out.println("  file: " + file);
        }
    }
}
