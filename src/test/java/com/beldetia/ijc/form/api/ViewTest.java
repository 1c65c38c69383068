package com.beldetia.ijc.form.api;

import com.beldetia.ijc.form.api.renderers.CanvasCellRenderer;
import com.beldetia.ijc.form.api.util.WidgetUtils;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ViewTest {

    @Test
    void saveReadsBackTheWidgets() throws Exception {
        View view = View.load("<view><button text='Go'/>"
                + "<canvas id='c' eventHandler='h'><idField entityId='E' fieldId='F'/><config>{\"a\": 1}</config></canvas>"
                + "<table><column><field entityId='E' fieldId='G'/><canvasRenderer eventHandler='x.R'/></column></table></view>");
        ButtonWidget button = WidgetUtils.findWidgetsOfType(view, ButtonWidget.class).get(0);
        assertEquals("", button.getScript());
        button.setScript("println 'a < b'\nprintln 2\n");

        View again = View.load(view.save());
        ButtonWidget b = (ButtonWidget) again.getWidgets().iterator().next();
        assertNull(b.getName());
        assertEquals("Go", b.getText());
        assertEquals("println 'a < b'\nprintln 2\n", b.getScript());
        CanvasWidget canvas = WidgetUtils.findWidgetsOfType(again, CanvasWidget.class).get(0);
        assertEquals(List.of("c", "h", "E", "F", "{\"a\": 1}"), List.of(canvas.getId(), canvas.getEventHandler(),
                canvas.getIdField().getEntityId(), canvas.getIdField().getFieldId(), canvas.getConfig()));
        assertNull(canvas.getScript());
        TableColumn column = WidgetUtils.findWidgetsOfType(again, TableWidget.class).get(0).getColumns().get(0);
        assertEquals("G", column.getField().getFieldId());
        assertEquals("x.R", ((CanvasCellRenderer) column.getRenderer()).getEventHandler());
    }

    @Test
    void onlyViewDefinitionsLoad() throws Exception {
        assertTrue(View.load("  ").getWidgets().isEmpty());
        assertThrows(IOException.class, () -> View.load("<view><slider/></view>"));
        assertThrows(IOException.class, () -> View.load("<form/>"));
        assertThrows(IOException.class, () -> View.load("<view>"));
    }
}
