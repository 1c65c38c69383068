/*
 * Validates the canvas customizations in a schema's views, as a stage whose input is the SchemaDto
 * built by the metadata stage. execute stores that input in the schemaDto field before running the
 * steps, and the single inner step, CanvasHandlers, reads views, fields, entities and data trees
 * from it. In each view, every canvas widget needs an id field that resolves, and then either an
 * inline script that compiles or an event handler that exists, with a config that is a JSON map.
 * Canvas cell renderers in table columns get the same handler and config checks. All failures go
 * into one list result, and progress is reported once per view.
 */
package com.beldetia.ijc.schema.validator.impl;

import com.beldetia.ijc.commons.datarequest.api.FieldReference;
import com.beldetia.ijc.form.api.CanvasWidget;
import com.beldetia.ijc.form.api.TableColumn;
import com.beldetia.ijc.form.api.TableWidget;
import com.beldetia.ijc.form.api.renderers.CanvasCellRenderer;
import com.beldetia.ijc.form.api.util.WidgetUtils;
import com.beldetia.ijc.schema.validator.api.AbstractStage;
import com.beldetia.ijc.schema.validator.api.AbstractStep;
import com.beldetia.ijc.schema.validator.api.ElementResult.Type;
import com.beldetia.ijc.schema.validator.api.Stage;
import com.beldetia.ijc.schema.validator.api.StageResult;
import com.beldetia.ijc.schema.validator.api.StepResult;
import com.beldetia.ijc.schema.validator.impl.XMLMetadataStage.IjcCustomItemsDtoInfo;
import com.beldetia.ijc.schema.validator.impl.XMLMetadataStage.SchemaDto;
import com.google.common.base.Optional;
import com.im.ijc.core.api.canvas.CanvasCellHandler;
import com.im.ijc.core.api.canvas.CanvasUtils;
import com.im.ijc.core.api.canvas.CanvasWidgetHandler;
import com.im.ijc.scripting.api.Script;
import com.im.ijcs.api.ddl.dto.AbstractEntityInfo;
import com.im.ijcs.api.ddl.dto.AbstractFieldInfo;
import com.im.ijcs.api.ddl.dto.DataTreeInfo;
import com.im.ijcs.api.ddl.dto.ViewConfigInfo;

import groovy.json.JsonException;
import groovy.json.JsonSlurper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import static com.beldetia.ijc.schema.validator.impl.XMLMetadataStage.findItem;

/**
 * A stage with one non-critical step; duplicate builds a fresh instance with the same name, so the
 * copy gets its own new steps through the constructor.
 */
public class IjcCustomizationStage extends AbstractStage<SchemaDto> {

    private static final Logger LOG = Logger.getLogger(IjcCustomizationStage.class.getName());
    /**
     * Assigned by execute from getInput before runSteps and read by the inner step, so it holds a
     * value only once execute has started.
     */
    private SchemaDto schemaDto;

    public IjcCustomizationStage(String name) {
        super(name);
        // Steps are registered during construction, so every instance, duplicates included, starts
        // with the same step list.
        initSteps();
    }

    @Override
    public Stage duplicate() {
        return new IjcCustomizationStage(getName());
    }

    private void initSteps() {
        // The false argument passes critical = false to AbstractStep; the base class decides what
        // a non-critical step means.
        addStep(new CanvasHandlers("Canvas handlers", false));
    }

    @Override
    public StageResult execute() {
        // This must come before runSteps, because CanvasHandlers.execute reads schemaDto directly.
        schemaDto = getInput();
        List<StepResult> results = new ArrayList<>();
        Type type = runSteps(results);
        // Precondition: runSteps must have added at least one result. With one step, this is the
        // CanvasHandlers result, whose value becomes the stage value.
        StepResult lastResult = results.get(results.size() - 1);
        // getResultMessage picks the valid or not-valid text from the overall type returned by
        // runSteps.
        String message = getResultMessage(type, lastResult,
                "IJC Customizations are valid",
                "IJC Customizations are not valid");
        return new SimpleStageResult(type, message, lastResult.getValue(), results);
    }

    /**
     * Reads the enclosing stage's schemaDto, so it works only as a step of an
     * IjcCustomizationStage whose execute has run.
     */
    private class CanvasHandlers extends AbstractStep<Void> {

        public CanvasHandlers(String name, boolean critical) {
            super(name, critical);
        }

        @Override
        public StepResult execute() {
            // An empty view list fails the step and returns the schema as the value, instead of
            // counting as an empty success.
            if (schemaDto.views.isEmpty()) {
                return SimpleStepResult.failResult("No views to validate", schemaDto);
            }
            // Unwraps the info objects so that findItem can search fields, entities and data trees
            // by id.
            List<AbstractFieldInfo<?>> fields = schemaDto.fields
                    .stream()
                    .map(dto -> dto.info)
                    .collect(Collectors.toList());
            List<AbstractEntityInfo<?, ?>> entities = schemaDto.entities
                    .stream()
                    .map(dto -> dto.info)
                    .collect(Collectors.toList());
            List<DataTreeInfo> datatrees = schemaDto.datatrees
                    .stream()
                    .map(dto -> dto.info)
                    .collect(Collectors.toList());
            ListStepResult listResult = new ListStepResult();
            // Progress is counted per view. With 3 views the total is 3, and finishedCheck reports
            // 1, 2 and 3 as each view's canvases and tables are done.
            setChecksTotal(schemaDto.views.size());
            int check = 0;
            for (IjcCustomItemsDtoInfo<ViewConfigInfo> viewDto : schemaDto.views) {
                check++;
                List<CanvasWidget> canvases = WidgetUtils.findWidgetsOfType(viewDto.view, CanvasWidget.class);
                for (CanvasWidget canvas : canvases) {
                    // Nothing else about a canvas can be resolved without an id field, so a
                    // missing one records a failure and the loop moves to the next canvas.
                    FieldReference idField = canvas.getIdField();
                    if (idField == null) {
                        listResult.addResult(Type.FAILURE, "Id field not defined for canvas id "
                                + canvas.getId() + " in view '" + viewDto.info.getName() + "' id " + viewDto.info.getId());
                        continue;
                    }
                    String entityId = idField.getEntityId();
                    // Entity and field are each looked up by id in the schema-wide lists. The
                    // field is not checked against the entity.
                    AbstractEntityInfo<?, ?> entity = findItem(entities, entityId);
                    if (entity == null) {
                        listResult.addResult(Type.FAILURE, "Not found entity id " + entityId
                                + " referenced by canvas id " + canvas.getId() + " in view '"
                                + viewDto.info.getName() + "' id " + viewDto.info.getId());
                        continue;
                    }
                    String fieldId = idField.getFieldId();
                    AbstractFieldInfo<?> field = findItem(fields, fieldId);
                    if (field == null) {
                        listResult.addResult(Type.FAILURE, "Not found field id " + fieldId
                                + " referenced by canvas id " + canvas.getId() + " in view '"
                                + viewDto.info.getName() + "' id " + viewDto.info.getId());
                        continue;
                    }
                    // A null handler means the canvas may carry an inline script, which is
                    // compiled if present. When both handler and script are null, nothing more is
                    // checked for this canvas.
                    String eventHandler = canvas.getEventHandler();
                    if (eventHandler == null) {
                        String script = canvas.getScript();
                        if (script != null) {
                            Script source = Script.newInstance(script, viewDto.info.getName());
                            // A present Optional holds the compile errors; an absent one means the
                            // script compiled.
                            Optional<String> errors = source.validate();
                            if (errors.isPresent()) {
                                // The data tree is looked up from the view's parent item id, only
                                // to name it in the message.
                                DataTreeInfo datatree = findItem(datatrees, viewDto.info.getParentItemId());
                                listResult.addResult(Type.FAILURE, "Script in canvas id "
                                        + canvas.getId() + " in view '" + viewDto.info.getName() + "' id " + viewDto.info.getId()
                                        + " in datatree '" + datatree.getName() + "' failed to compile: " + errors.get());
                            }
                        }
                    } else {
                        // A missing handler is reported but does not skip the config check below,
                        // so one canvas can produce two failures.
                        CanvasWidgetHandler handler = CanvasUtils.findCanvasWidgetHandler(eventHandler);
                        if (handler == null) {
                            DataTreeInfo datatree = findItem(datatrees, viewDto.info.getParentItemId());
                            listResult.addResult(Type.FAILURE, "Could not find canvas handler " + eventHandler
                                    + " for canvas id " + canvas.getId() + " in view '" + viewDto.info.getName()
                                    + "', id " + viewDto.info.getId() + " in datatree '" + datatree.getName() + "'");
                        }
                        String config = canvas.getConfig();
                        // parseConfig returns the error instead of throwing, so a bad config is
                        // recorded and the remaining canvases are still checked.
                        JsonException ex = parseConfig(config);
                        if (ex != null) {
                            DataTreeInfo datatree = findItem(datatrees, viewDto.info.getParentItemId());
                            String msg = "Invalid JSON map format in config of canvas id " + canvas.getId()
                                    + " in view '" + viewDto.info.getName() + "', id " + viewDto.info.getId()
                                    + " in datatree '" + datatree.getName() + "': ";
                            listResult.addResult(Type.FAILURE, msg + ex.getClass().getName() + " - " + ex.getMessage());
                            // The log gets the full config text and the stack trace at INFO, while
                            // the result message carries only the exception class and message.
                            LOG.log(Level.INFO, msg + "\n" + config, ex);
                        }
                    }
                }
                // Only columns whose renderer is a CanvasCellRenderer are examined. Their handler
                // is resolved by class name, not by the lookup used for canvas widgets, and no
                // script or id-field check applies.
                List<TableWidget> tables = WidgetUtils.findWidgetsOfType(viewDto.view, TableWidget.class);
                for (TableWidget table : tables) {
                    for (TableColumn column : table.getColumns()) {
                        if (column.getRenderer() instanceof CanvasCellRenderer canvas) {
                            String eventHandler = canvas.getEventHandler();
                            CanvasCellHandler handler = CanvasUtils.findHandlerByClassName(eventHandler);
                            if (handler == null) {
                                DataTreeInfo datatree = findItem(datatrees, viewDto.info.getParentItemId());
                                // The column's field is resolved only for the message text.
                                AbstractFieldInfo<?> field = findItem(fields, column.getField().getFieldId());
                                listResult.addResult(Type.FAILURE, "Could not find canvas handler " + eventHandler
                                        + " for table field '" + field.getName() + "' in view '" + viewDto.info.getName()
                                        + "', id " + viewDto.info.getId() + " in datatree '" + datatree.getName() + "'");
                            }
                            String config = canvas.getConfig();
                            JsonException ex = parseConfig(config);
                            if (ex != null) {
                                DataTreeInfo datatree = findItem(datatrees, viewDto.info.getParentItemId());
                                AbstractFieldInfo<?> field = findItem(fields, column.getField().getFieldId());
                                String msg = "Invalid JSON map format in config of Canvas cell renderer for table field '"
                                        + field.getName() + "' in view '" + viewDto.info.getName() + "', id "
                                        + viewDto.info.getId() + " in datatree '" + datatree.getName() + "': ";
                                listResult.addResult(Type.FAILURE, msg + ex.getClass().getName() + " - " + ex.getMessage());
                                LOG.log(Level.INFO, msg + "\n" + config, ex);
                            }
                        }
                    }
                }
                // Marks this view as done only after both its canvas and table checks.
                finishedCheck(check);
            }
            // Holds the failures gathered across all views; ListStepResult decides how they
            // combine into the step's type.
            return listResult;
        }

        /**
         * Returns null when the config is accepted and an exception when it is not. For example,
         * {"a":1} parses to a Map and passes; [1,2] parses to a List and yields "Not a JSON map";
         * malformed text returns the parser's own JsonException.
         */
        private JsonException parseConfig(String config) {
            // A null or blank config means no configuration, so it is accepted without parsing.
            if (config == null || config.isBlank()) {
                return null;
            }
            try {
                Object json = new JsonSlurper()
                        .parseText(config);
                if (json instanceof Map) {
                    return null;
                } else {
                    return new JsonException("Not a JSON map");
                }
            } catch (JsonException ex) {
                return ex;
            }
        }
    }
}
