/*
 * Runs the designer scripts LS_main, LS_main2 and LS_main3 on LayoutBuilder views at scale 1, and
 * checks positions and sizes they set for a given screen width and height. Because the views keep
 * what a script writes, a script step that reads a value set earlier gets that value back.
 */
package m2.ax.ghalb.designerscripts;

import static org.junit.Assert.assertEquals;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

import org.junit.Test;

public class LayoutScriptsTest {

    /**
     * Creates one empty view per name, in the given order. Each test lists the views of its
     * layout.
     */
    private static LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views(final String... names) {
        final LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        for (String name : names) {
            views.put(name, new LayoutBuilder.ViewWrapperAndAnchor());
        }
        return views;
    }

    @Test
    public void mainCentresButton1UsingTheWidthItSet() {
        final LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views =
                views("button1", "label1", "button2", "label2", "label3");
        // On a 1000 by 1600 screen, button1 is expected to be 400 wide at left 300, which centres
        // it: (1000 - 400) / 2 = 300.
        LS_main.LS_general(views, 1000, 1600, 1f);
        assertEquals(400, views.get("button1").vw.getWidth());
        assertEquals(300, views.get("button1").vw.getLeft());
        assertEquals(250, views.get("label1").vw.getLeft());
    }

    @Test
    public void main2PutsPanel1BelowTheTopSquare() {
        final LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views =
                views("panel1", "paszamine", "label4", "rang", "label2", "label3", "esm", "checkbox1",
                        "hearts", "save", "imageview1", "back", "exite", "matn", "cancel");
        LS_main2.LS_general(views, 720, 1280, 1f);
        // On 720 by 1280, panel1 starts at top 720, equal to the width, so it sits under a 720 by
        // 720 square at the top. Its height of 560 is the rest of the screen: 1280 - 720 = 560.
        assertEquals(720, views.get("panel1").vw.getTop());
        assertEquals(560, views.get("panel1").vw.getHeight());
        assertEquals(252, views.get("hearts").vw.getHeight());
    }

    @Test
    public void main3KeepsCheckbox1AboveSave() {
        final LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views =
                views("panel1", "panel2", "paszamine", "label4", "rang", "label2", "label3", "esm",
                        "esm2", "checkbox1", "creat", "save", "imageview1", "back");
        LS_main3.LS_general(views, 720, 1280, 1f);
        final LayoutBuilder.ViewWrapper checkbox1 = views.get("checkbox1").vw;
        // checkbox1's bottom, its top plus its height, is 936, which is above save's top at 1024.
        assertEquals(936, checkbox1.getTop() + checkbox1.getHeight());
        assertEquals(1024, views.get("save").vw.getTop());
        assertEquals(360, views.get("panel2").vw.getWidth());
    }
}
