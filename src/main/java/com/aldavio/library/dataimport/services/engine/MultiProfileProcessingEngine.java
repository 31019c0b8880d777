package com.aldavio.library.dataimport.services.engine;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.services.beans.ImportDataCollection;
import com.aldavio.library.dataimport.services.process.DataImportProcessor;
import com.aldavio.library.dataimport.services.process.DataProcessListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one DefaultImportProcessingEngine per profile, in list order. The processor field of this
 * instance stays null.
 */
class MultiProfileProcessingEngine extends DefaultImportProcessingEngine {

    /*
     * Member attributes
     */

    private List<ProcessingEngine> processingEngines;

    /**
     * Create an instance of <code>ProcessingEngine</code> capable of executing data
     * import activities for multiple profiles. Exceptional parameters should be
     * reported as a subclass of <code>Throwable</code>.
     * 
     * @param comp           the parent Component on which any UI would be displayed,
     *                       if <code>uiSupported</code> is true. By default, it is
     *                       set to NEURON's main frame.
     * @param processorClass the processor class to use for any data import related
     *                       processing.
     * @param profileNames   the list of profile names to iterate over,
     *                       automatically initializing the processing engine
     *                       instance by initializing them with valid profile
     *                       names.
     */
    public MultiProfileProcessingEngine(Component comp,
            Class<? extends DataImportProcessor<? extends ImportDataCollection>> processorClass,
            List<String> profileNames) {
        // This sets CLASS_NAME to "MultiProfileProcessingEngine" and stores the parent component;
        // no processor is attached here.
        super(comp);

        if (processorClass == null) {
            throw new IllegalArgumentException("Data Import Processor class is not specified.");
        }

        processingEngines = new ArrayList<ProcessingEngine>();

        // Using the list of valid profile names and the processing engine class,
        // instantiate and add all the processing engine subclass instances in this
        // MultiProfileProcessingEngine instance.
        try {

            // Each profile gets a new processor from the no-arg constructor and is initialized
            // before it is added. Any failure ends the loop; the error is logged and rethrown.
            for (String profName : profileNames) {
                DataImportProcessor<? extends ImportDataCollection> processor = processorClass.newInstance();
                DefaultImportProcessingEngine pe = new DefaultImportProcessingEngine(comp, processor);
                pe.initialize(profName);

                processingEngines.add(pe);
            }

        } catch (Throwable e) {
            Log.error(CLASS_NAME, "<init>", "Unable to instatiate processing engine: {0}", e, e.getMessage());
            throw new IllegalStateException("Unable to instantiate processing engine.", e);
        }
    }

    /*
     * API methods
     */

    /**
     * Execute the data processing activities contained in this processing engine
     * instance.
     */
    @Override
    public void execute() {
        // process all the processing engines individually
        for (ProcessingEngine pe : processingEngines) {
            // Each call returns once its engine has scheduled the work, so profiles are started in
            // list order without waiting for earlier ones to finish.
            pe.execute();
        }
    }

    /**
     * Attempt to perform any cleanup needed (for e.g. close the input streams, if
     * any). Typically this should be invoked at the end of all import processing
     * activitiy.
     */
    @Override
    public void cleanUp() {
        for (ProcessingEngine pe : processingEngines) {
            pe.cleanUp();
        }

        // After clearing, later execute(), cleanUp() and setUISupported() calls do nothing.
        processingEngines.clear();
    }

    /**
     * Adds the listener to every processing engine.
     * 
     * @param listener the Data Process listener instance.
     */
    @Override
    public void addDataProcessListener(DataProcessListener listener) {
        for (ProcessingEngine pe : processingEngines) {
            pe.addDataProcessListener(listener);
        }
    }

    /**
     * Removes the listener from every processing engine.
     * 
     * @param listener the Data Process listener instance.
     */
    @Override
    public void removeDataProcessListener(DataProcessListener listener) {
        for (ProcessingEngine pe : processingEngines) {
            pe.removeDataProcessListener(listener);
        }
    }

    /**
     * This reaches every engine built by the constructor.
     */
    @Override
    public void setUISupported(boolean uiSupport) {
        for (ProcessingEngine pe : processingEngines) {
            pe.setUISupported(uiSupport);
        }
    }

    /*
     * Other public methods
     */

    /**
     * Add an instance of a sub-class of <code>DataProcessListener</code> to all the
     * processing engine instances managed by this instance.
     * 
     * @param listenerClass the listener class to use to instantiate a listener
     *                      instance for each processing engine instance.
     */
    void addProcessListener(Class<? extends DataProcessListener> listenerClass) {
        if (listenerClass == null) {
            throw new IllegalArgumentException("Listener class must be specified.");
        }

        try {
            // NOTE: for each processing engine instance, create a separate listener
            // instance.

            for (ProcessingEngine pe : processingEngines) {
                // Each engine gets a new listener from the no-arg constructor. A failure part way
                // leaves earlier engines with a listener and later ones without, and is logged
                // and rethrown.
                DataProcessListener listener = listenerClass.newInstance();
                pe.addDataProcessListener(listener);
            }

        } catch (Throwable e) {
            Log.error(CLASS_NAME, "<init>", "Unable to instatiate data process listener: {0}", e, e.getMessage());
            throw new IllegalStateException("Unable to instantiate data process listener.", e);
        }
    }

}
