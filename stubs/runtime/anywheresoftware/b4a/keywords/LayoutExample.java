/*
 * Example run of a designer script, doing the app runtime's part in its stead: it makes the views
 * that the layout holds, calls LS_<layout>.LS_general as the runtime does, and prints each view's
 * name, left, top, width and height.
 * Usage: LayoutExample <main|main2|main3> <width> <height>
 */
package anywheresoftware.b4a.keywords;

import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutExample {

    private static final Map<String, String[]> LAYOUT_VIEWS = Map.of(
            "main", new String[]{"button1", "label1", "button2", "label2", "label3"},
            "main2", new String[]{"panel1", "paszamine", "label4", "rang", "label2", "label3", "esm",
                    "checkbox1", "hearts", "save", "imageview1", "back", "exite", "matn", "cancel"},
            "main3", new String[]{"panel1", "panel2", "paszamine", "label4", "rang", "label2", "label3",
                    "esm", "esm2", "checkbox1", "creat", "save", "imageview1", "back"});

    public static void main(final String[] args) throws Exception {
        final String layout = args[0];
        final LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        for (String name : LAYOUT_VIEWS.get(layout)) {
            views.put(name, new LayoutBuilder.ViewWrapperAndAnchor());
        }
        Class.forName("m2.ax.ghalb.designerscripts.LS_" + layout)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, Integer.parseInt(args[1]), Integer.parseInt(args[2]), 1f);
        for (Map.Entry<String, LayoutBuilder.ViewWrapperAndAnchor> view : views.entrySet()) {
            final LayoutBuilder.ViewWrapper vw = view.getValue().vw;
            System.out.println(view.getKey() + " left=" + vw.getLeft() + " top=" + vw.getTop()
                    + " width=" + vw.getWidth() + " height=" + vw.getHeight());
        }
    }
}
