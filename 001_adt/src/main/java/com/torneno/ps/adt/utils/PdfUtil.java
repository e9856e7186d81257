package com.torneno.ps.adt.utils;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class PdfUtil {
    private static final Logger LOG = Logger.getLogger(PdfUtil.class);
    
    /**
     * Converts a DocX document into a PDF saved on a temporary file
     * 
     * @param docx Docx InputStream
     * @return File of the generated PDF
     * @throws IOException
     */
	public static File docxToPdf( InputStream docx ) throws IOException {
		// Both the caller's stream and the POI document are closed when this block ends, even if
		// conversion fails.
		try (InputStream in = docx;
				XWPFDocument document = new XWPFDocument(in)) {
	        LOG.debug("docx correctly loaded with POI XWPFDocument");
	        // The PDF stays on disk after return; removing it is up to the caller.
	        File pdfFile = DocumentUtil.createFile("generatedPdf", "pdf");
	        try ( OutputStream out = new FileOutputStream(pdfFile) ){
	        	PdfOptions options = PdfOptions.create();
		        // Default options are used, so the converter chooses its own fonts and encoding.
		        PdfConverter.getInstance().convert(document, out, options);
	            LOG.debug("DOCX report correctly created on a temporary location");
	        }
	        return pdfFile;
		} 
	}
}
