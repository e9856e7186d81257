package com.torneno.ps.adt.utils;

import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.type.TypedValue;

import java.io.InputStream;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class ImageUtils {
    private static final Logger LOG = Logger.getLogger(ImageUtils.class);
    
    /**
     * Given a TypedValue representing a dictionary of images the function will iterate through the
     * values and store into a LinkedHashMap the element name as key and the Document(s) as value 
     * 
     * @param contentService service used to download the documents
     * @param images a dictionary of images
     * @return a LinkedHashMap of Element Name and InputStream of Document(s)
     * @throws Exception when an element is neither a Document nor a List of Documents
     */
	@SuppressWarnings("unchecked")
	public static LinkedHashMap<String,Object> getImages( 
			ContentService contentService, 
			TypedValue images ) throws Exception {
		
		// Insertion order of the dictionary is kept, so images are registered in the order they
		// were given.
		LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
		// 94: Dictionary, 13: Document, 113: List of Documents
		if(images != null && images.getInstanceType().longValue() == 94L) {
            LOG.debug("Starting to map images");
			// Iteration uses the key and value arrays at the same index, which keeps them paired
			// because both views follow the same LinkedHashMap order.
			LinkedHashMap<TypedValue,TypedValue> dictImages = (LinkedHashMap<TypedValue,TypedValue>) images.getValue();
			for(int i = 0; i < dictImages.size(); i++ ) {
				// Both arrays are rebuilt on every pass, so cost grows with the square of the
				// entry count.
				TypedValue value = (TypedValue) dictImages.values().toArray()[i];
				TypedValue name = (TypedValue) dictImages.keySet().toArray()[i];
				if( value.getInstanceType().longValue() == 13L ) {
					 // Only the first element returned by download is used, and the stream stays
					 // open for the caller to close.
					 map.put( name.getValue().toString() , contentService.download( (Long) value.getValue(),
							 ContentConstants.VERSION_CURRENT, false)[0].getInputStream()
							);
				}
				else if( value.getInstanceType().longValue() == 113L ) {
					// For a list, each document id is downloaded in turn; an empty list gives an
					// empty stream array.
					Long[] documents = (Long[]) value.getValue();
					InputStream[] files = new InputStream[ documents.length ];
					for( int j = 0; j < documents.length; j++ ) {
					files[j] = contentService.download( documents[j], 
							 ContentConstants.VERSION_CURRENT, false)[0].getInputStream();
					}
					 map.put( name.getValue().toString() ,  files ); 
				}
				else {
					String errorMessage = "ERROR element: " + name.getValue().toString()
							+  ". 'Images' Data Input can contain only fields of type 'Document' or 'List of Documents'";
					// Throwing here can leave streams already downloaded for earlier entries
					// unclosed.
					LOG.error( errorMessage );
					throw new Exception(errorMessage);
				}
				LOG.debug("Element: " + name.getValue().toString() + "correctly parsed and mapped");
			}
		}
		return map;
	}
}
