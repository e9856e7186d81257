/*
 * OSGi bundle activator that, when the bundle starts, fetches XDocReport's FreeMarker engine for
 * DOCX from the registry and sets its ?new built-in resolver to FreeMarker's SAFER_RESOLVER,
 * limiting which classes templates can instantiate.
 */
package com.torneno.ps.adt.docx;

import fr.opensagres.xdocreport.core.document.DocumentKind;
import fr.opensagres.xdocreport.document.registry.TemplateEngineInitializerRegistry;
import fr.opensagres.xdocreport.template.TemplateEngineKind;
import fr.opensagres.xdocreport.template.freemarker.FreemarkerTemplateEngine;

import freemarker.core.TemplateClassResolver;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class TemplateEngineBundleActivator implements BundleActivator {

	public void start(BundleContext bundleContext) throws Exception {
		FreemarkerTemplateEngine fmte = (FreemarkerTemplateEngine)TemplateEngineInitializerRegistry.getRegistry().getTemplateEngine(TemplateEngineKind.Freemarker, DocumentKind.DOCX);
		fmte.getFreemarkerConfiguration().setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
	}

	/**
	 * Nothing is undone on stop; the resolver stays set on the registry's engine.
	 */
	public void stop(BundleContext bundleContext) throws Exception {
	}
}
