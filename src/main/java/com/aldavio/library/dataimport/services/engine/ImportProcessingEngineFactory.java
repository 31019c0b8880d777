package com.aldavio.library.dataimport.services.engine;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.services.beans.ImportDataCollection;
import com.aldavio.library.dataimport.services.process.DataImportProcessor;
import com.aldavio.library.dataimport.services.process.DataProcessListener;
import com.aldavio.library.dataimport.services.process.DefaultImportDataProcessListener;
import com.aldavio.library.dataimport.services.process.ImportProcessingError;
import com.aldavio.library.util.StringUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class holds only static methods and is never instantiated.
 */
public abstract class ImportProcessingEngineFactory {

    public static ProcessingEngine getProcessingEngine(Component comp, String profileName,
            DataImportProcessor<? extends ImportDataCollection> processor) throws Throwable {

        // The engine is initialized before it is returned, and any initialization failure
        // propagates to the caller.
        ProcessingEngine pe = new DefaultImportProcessingEngine(comp, processor);
        pe.initialize(profileName);
        return pe;
    }

    public static ProcessingEngine getProcessingEngine(Component comp, HashMap<?, ?> algoOptions,
            String descriptionKey, Class<? extends DataImportProcessor<? extends ImportDataCollection>> processorClass)
            throws Throwable {

        // By default UI support is true and the listener is DefaultImportDataProcessListener.
        return getProcessingEngine(comp, algoOptions, descriptionKey, true, processorClass,
                DefaultImportDataProcessListener.class);
    }

    public static ProcessingEngine getProcessingEngine(Component comp, HashMap<?, ?> algoOptions,
            String descriptionKey, Class<? extends DataImportProcessor<? extends ImportDataCollection>> processorClass,
            Class<? extends DataProcessListener> listenerClass) throws Throwable {

        return getProcessingEngine(comp, algoOptions, descriptionKey, true, processorClass, listenerClass);
    }

    public static ProcessingEngine getProcessingEngine(Component comp, HashMap<?, ?> algoOptions,
            String descriptionKey, boolean uiSupport,
            Class<? extends DataImportProcessor<? extends ImportDataCollection>> processorClass,
            Class<? extends DataProcessListener> listenerClass) throws Throwable {

        // parse algorithm options to process profile names
        DataImportScheduleContext context = new DataImportScheduleContext(algoOptions);
        // A non-empty string means there was no context data or no known profile. It is rethrown
        // as ImportProcessingError.
        String errString = context.initialize(descriptionKey);
        if (StringUtils.notNullOrEmpty(errString)) {
            // relay the initialization error.
            throw new ImportProcessingError(errString);
        }

        // hold on to the profiile names for logging here.
        List<String> profileNames = new ArrayList<String>(context.getValidProfileNames());
        Log.notice("ImportProcessingEngineFactory", "getProcessingEngine",
                "Created processing engine to to import data as per the selected profiles: {0}", profileNames);

        // if the processing is supposed to happen on multiple profiles, create an
        // instance of MultiProfileProcessingEngine, and create an individual processing
        // engine for each profile and queue up the processing; wrap them all in a
        // collection object, and invoke them one by one. This should ideally be hidden
        // in DefaultImportProcessingEngine.
        MultiProfileProcessingEngine engine = new MultiProfileProcessingEngine(comp, processorClass, profileNames);
        // Listeners can only be added once the constructor has built the per-profile engines, and
        // each engine gets its own new listener.
        engine.addProcessListener(listenerClass);
        // This reaches each per-profile processor only after its initialize has run, and it never
        // changes the static uiSupported.
        engine.setUISupported(uiSupport);

        return engine;
    }
}
