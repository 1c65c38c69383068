/*
 * Drives a whole validation run. A setup stage fills the store and the schema list, and then fresh
 * copies of the registered stages run in a chain for each schema, with the item rows feeding the
 * first one. Listeners hear of each schema, stage and step as it starts and ends. Every stage
 * result is folded into the overall worst type and into per-type check counts. cancel stops the
 * run between stages, and the store is closed however the run ends.
 */
package com.beldetia.ijc.schema.validator.impl;

import com.beldetia.ijc.schema.validator.api.AbstractStage;
import com.beldetia.ijc.schema.validator.api.AbstractStep;
import com.beldetia.ijc.schema.validator.api.ElementResult;
import com.beldetia.ijc.schema.validator.api.ElementResult.Type;
import com.beldetia.ijc.schema.validator.api.SchemaChangeListener;
import com.beldetia.ijc.schema.validator.api.Stage;
import com.beldetia.ijc.schema.validator.api.StageChangeListener;
import com.beldetia.ijc.schema.validator.api.StageResult;
import com.beldetia.ijc.schema.validator.api.StepChangeListener;
import com.beldetia.ijc.schema.validator.api.StepResult;
import com.im.df.impl.db.MetadataStore;
import com.im.ijcs.api.ddl.dto.SchemaInfo;
import com.im.ijcs.api.util.IjsFile;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Validates the schema named by a connection file (or every schema of its database): a setup
 * stage reads the file and connects, then the validation stages run on each schema in turn, each
 * on the value of the one before; the first is the {@link XMLMetadataStage}, whose input is the
 * item rows of the schema.
 */
public final class SchemaValidator {

    private final File ijsFile;
    private final boolean validateAllSchemas;
    /**
     * Template stages, never run themselves; execute runs a duplicate of each for every schema, so
     * no state from one schema leaks into the next.
     */
    private final List<Stage<?>> stages = new ArrayList<>();
    /**
     * Copy-on-write lists let a listener be added while a run iterates them, and each loop sees a
     * snapshot.
     */
    private final List<SchemaChangeListener> schemaListeners = new CopyOnWriteArrayList<>();
    private final List<StageChangeListener> stageListeners = new CopyOnWriteArrayList<>();
    private final List<StepChangeListener> stepListeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by its own monitor so that getCheckStatistics on another thread reads a consistent
     * map while runStage writes to it.
     */
    private final Map<Type, Integer> checkStatistics = new EnumMap<>(Type.class);
    /**
     * Volatile so that a cancel from another thread is seen by execute, which tests it before each
     * schema and before each stage.
     */
    private volatile boolean cancelled;
    private Type validationResult;
    /**
     * Both are set by the setup stage's steps: store on connecting, and schemas as either the one
     * matching schema or every schema.
     */
    private MetadataStore store;
    private List<SchemaInfo> schemas;

    public SchemaValidator(File ijsFile, boolean warnAboutUnusedItems, boolean validateAllSchemas) {
        this.ijsFile = ijsFile;
        this.validateAllSchemas = validateAllSchemas;
        stages.add(new XMLMetadataStage("XML metadata validation", warnAboutUnusedItems));
    }

    /** Adds a validation stage, run after those added before. */
    public SchemaValidator addStage(Stage<?> stage) {
        stages.add(stage);
        return this;
    }

    public SchemaValidator onSchemaChange(SchemaChangeListener listener) {
        schemaListeners.add(listener);
        return this;
    }

    public SchemaValidator onStageChange(StageChangeListener listener) {
        stageListeners.add(listener);
        return this;
    }

    public SchemaValidator onStepChange(StepChangeListener listener) {
        stepListeners.add(listener);
        return this;
    }

    /** The number of steps when one schema is validated. */
    public int totalStepCount() {
        return setupStepCount() + validationStepCount();
    }

    public int setupStepCount() {
        // Building a SetupStage only registers lambdas, so counting its steps does no I/O.
        return new SetupStage().getStepCount();
    }

    /** The number of steps run on each schema. */
    public int validationStepCount() {
        int count = 0;
        for (Stage<?> stage : stages) {
            count += stage.getStepCount();
        }
        return count;
    }

    /** Stops the validation before the next stage. */
    public void cancel() {
        // A stage that is already running finishes, and the current schema still gets its end
        // notice.
        cancelled = true;
    }

    /** The number of checks done, by their outcome. */
    public Map<Type, Integer> getCheckStatistics() {
        synchronized (checkStatistics) {
            return new EnumMap<>(checkStatistics);
        }
    }

    /** The worst outcome of the stages run, or null when none ran. */
    public Type getValidationResult() {
        return validationResult;
    }

    public void execute() throws Exception {
        try {
            // The setup value is the schema list, or null on failure, which skips the loop
            // entirely.
            Object setup = runStage(new SetupStage(), ijsFile);
            for (int i = 0; setup != null && i < schemas.size() && !cancelled; i++) {
                SchemaInfo schema = schemas.get(i);
                fireSchemaChange(schema, true, i + 1);
                Object value = store.listItems(schema.getId());
                for (Stage<?> stage : stages) {
                    if (cancelled) {
                        break;
                    }
                    // A fresh copy for each schema, so XMLMetadataStage, for instance, starts with
                    // an empty item map.
                    value = runStage(stage.duplicate(), value);
                }
                fireSchemaChange(schema, false, i + 1);
            }
        } finally {
            // store is null when connecting failed, but a store opened before a later setup step
            // failed is still closed here.
            if (store != null) {
                store.close();
            }
        }
    }

    /** Runs the stage on the input and counts its results. @return the value of the stage result */
    @SuppressWarnings("unchecked")
    private Object runStage(Stage<?> stage, Object input) {
        for (StageChangeListener l : stageListeners) {
            l.onChange(stage, true);
        }
        // The unchecked cast means the value passed in must be the input type this stage expects;
        // the lambda fans each step event out to every step listener.
        StageResult result = ((Stage<Object>) stage).run(input, (step, start) -> {
            for (StepChangeListener l : stepListeners) {
                l.onChange(step, start);
            }
        });
        // Keeps the worst type so far: SUCCESS then WARNING gives WARNING, and a later SUCCESS
        // leaves it at WARNING.
        validationResult = validationResult == null ? result.getType() : validationResult.worst(result.getType());
        synchronized (checkStatistics) {
            for (StepResult step : result.getStepResults()) {
                // A step without single checks reports itself, so every step adds at least one
                // count.
                for (ElementResult check : step.getCheckResults()) {
                    checkStatistics.merge(check.getType(), 1, Integer::sum);
                }
            }
        }
        for (StageChangeListener l : stageListeners) {
            l.onChange(stage, false);
        }
        return result.getValue();
    }

    private void fireSchemaChange(SchemaInfo schema, boolean start, int index) {
        for (SchemaChangeListener l : schemaListeners) {
            l.onChange(schema, start, index, schemas.size());
        }
    }

    /**
     * Reads the connection file, connects to its database and finds the schemas to validate; its
     * value is null when a step fails.
     */
    private final class SetupStage extends AbstractStage<File> {

        private IjsFile ijs;

        SetupStage() {
            super("Setup");
            // The steps share ijs and run in order, and they are critical, so a failed read stops
            // the stage before ijs is used.
            addStep(new SetupStep("Read connection file", () -> ijs = IjsFile.read(getInput())));
            addStep(new SetupStep("Connect to database", () -> {
                store = MetadataStore.connect(ijs.getUrl(), ijs.getDbUsername(), ijs.getDbPassword());
                // A metadata version of 0 is treated as a database without program metadata, and
                // the step fails.
                if (store.getMetadataVersion() == 0) {
                    throw new SQLException("The database " + ijs.getUrl() + " holds no program metadata");
                }
            }));
            addStep(new SetupStep("Find schemas", () -> {
                schemas = new ArrayList<>();
                for (MetadataStore.SchemaRow row : store.listSchemas()) {
                    // With validateAllSchemas every row is kept; otherwise only the row whose id
                    // matches the file's schema id.
                    if (validateAllSchemas || row.id.equals(ijs.getSchemaId())) {
                        schemas.add(new SchemaInfo(row.id, row.name));
                    }
                }
                if (schemas.isEmpty()) {
                    throw new SQLException("Schema id " + ijs.getSchemaId() + " not found in " + ijs.getUrl());
                }
            }));
        }

        @Override
        public Stage duplicate() {
            return new SetupStage();
        }

        @Override
        public StageResult execute() {
            List<StepResult> results = new ArrayList<>();
            Type type = runSteps(results);
            String message = getResultMessage(type, results.get(results.size() - 1), "Ready", "Setup failed");
            // This value drives execute: null on FAILURE makes the schema loop run zero times.
            return new SimpleStageResult(type, message, type == Type.FAILURE ? null : schemas, results);
        }
    }

    /** A work of the setup. */
    private interface SetupWork {
        void run() throws Exception;
    }

    /** A critical setup step; it fails with the message of the exception of its work. */
    private static final class SetupStep extends AbstractStep<Void> {

        private final SetupWork work;

        SetupStep(String name, SetupWork work) {
            super(name, true);
            this.work = work;
        }

        @Override
        public StepResult execute() {
            try {
                work.run();
                return new SimpleStepResult(Type.SUCCESS, "", null);
            } catch (Exception ex) {
                // The message is the exception's simple class name and its message, as in
                // "SQLException: ...".
                return SimpleStepResult.failResult(ex.getClass().getSimpleName() + ": " + ex.getMessage(), ex);
            }
        }
    }
}
