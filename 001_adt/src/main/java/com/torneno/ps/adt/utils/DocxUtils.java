package com.torneno.ps.adt.utils;

import fr.opensagres.xdocreport.document.IXDocReport;
import fr.opensagres.xdocreport.document.images.ByteArrayImageProvider;
import fr.opensagres.xdocreport.document.images.IImageProvider;
import fr.opensagres.xdocreport.document.registry.XDocReportRegistry;
import fr.opensagres.xdocreport.template.IContext;
import fr.opensagres.xdocreport.template.TemplateEngineKind;
import fr.opensagres.xdocreport.template.formatter.FieldsMetadata;

import freemarker.ext.dom.NodeModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DocxUtils {

    private static final Logger LOG = Logger.getLogger(DocxUtils.class);


    /**
     * Given an InputStream of a DocX template, a String representing the XML data model and a Map of Tagname, File the function loads all files into an
     * IXDocReport object that can subsequently create a DocX report and save it on a temporary file
     * 
     * @param template
     *            InputStream representing the docx template
     * @param XMLDataModel
     *            XML data model as a String
     * @param images
     *            Map of field name and InputStream (or array of InputStreams) of images to be included in the docx template
     * @param preserveImageSize
     *            Flag passed to the image providers telling whether the images keep their own size; null is treated as false
     * @return File of generated DocX document on a temporary location
     * @throws Exception
     *             when any error is encountered
     */
    public static File processTemplate( InputStream template,
    									String XMLDataModel, 
    									LinkedHashMap<String, Object> images,
    					    			Boolean preserveImageSize ) throws Exception {
        // Declared outside the try so the finally block can unregister the report, and left null
        // if loading fails so nothing is unregistered.
        IXDocReport report = null;
        // The image providers take a primitive flag, so a null Boolean is replaced here rather
        // than being unboxed into a NullPointerException.
        if (preserveImageSize == null) preserveImageSize = false;
        try {
            // 1) Load docx file with the Freemarker template engine and cache
            // it to the registry
            try (InputStream in = template) {
                // This closes the template stream, so the caller must not read it again
                // afterwards.
                report = XDocReportRegistry.getRegistry().loadReport(in, TemplateEngineKind.Freemarker);
                LOG.debug("Report template correctly loaded into registry");
            }
            // 2) Create Java model context
            IContext context = report.createContext();

            // 3) Parse the XML data model and put it into the context
            InputSource inputSrc = new InputSource( new StringReader( XMLDataModel ) );
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Reject DOCTYPE declarations so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document xmlDoc = factory.newDocumentBuilder().parse( inputSrc );
            // Simplify merges adjacent text nodes and drops comments and processing instructions,
            // so the template sees one text value per element.
            NodeModel.simplify( xmlDoc );
            NodeModel doc = NodeModel.wrap( xmlDoc );
            LOG.debug("XML correctly parsed");
            // Templates reach the data model through the "doc" key, so a field named "doc" in
            // images would replace it.
            context.put( "doc", doc );
            LOG.debug("XML mapped into the report context");
            
            //4) Replace Images tags with actual images
            if(images.size() > 0) {
                FieldsMetadata metadata = report.createFieldsMetadata();
                for (String key : images.keySet()) {
                	// Every key is registered as an image field, even when its value is neither
                	// type below and gets no provider.
                	metadata.addFieldAsImage(key);
                	Object value = images.get(key);
                	if(value instanceof InputStream) {
                		// Each stream is consumed into the provider and closed at once, so the
                		// caller's streams are always closed here.
                		try (InputStream in = (InputStream) value) {
                			context.put(key, new ByteArrayImageProvider( in , preserveImageSize));
                		}
                	}
                	else if( value instanceof InputStream[] ) {
                    	// A list of providers lets one image field repeat, one entry per stream,
                    	// in the array's order.
                    	ArrayList<IImageProvider> imagesArr = new ArrayList<IImageProvider>(); 
                		for( InputStream file : ( InputStream[] ) value) {
                			try (InputStream in = file) {
                				imagesArr.add( new ByteArrayImageProvider(in, preserveImageSize) );
                			}
                		}
                        context.put(key, imagesArr );
                	}
                }
            }
            

            // Generate report by merging Java model with the Docx
            File reportFile = DocumentUtil.createFile("generatedDocx", "docx");
            try (OutputStream out = new FileOutputStream(reportFile)) {
                report.process(context, out);
                LOG.debug("DOCX report correctly created on a temporary location");
            }
            return reportFile;

        } finally {
            // The registry caches loaded reports, so unregistering on both success and failure
            // keeps templates from piling up across calls.
            if (report != null) {
                XDocReportRegistry.getRegistry().unregisterReport(report);
                LOG.debug("Report template successfully unregistered from the registry");
            }
        }
    }

}
