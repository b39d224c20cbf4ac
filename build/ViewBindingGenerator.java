/*
 * Generates one Java source file per layout XML. main lists the layout directory and parses each
 * file with a namespace-aware DOM parser. collect then walks the element tree to gather a {field
 * name, field type, raw id} triple for each element that has an android:id. Those triples, in
 * document order, drive both the field declarations and the constructor's lookups. type maps tag
 * names to fully qualified classes, while camelCase and className turn snake_case names into Java
 * identifiers.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the view binding classes for the app's layouts, as the Android build does: one class per
 * layout (activity_main.xml -> ActivityMainBinding), one field per view with an id, named by the id
 * in camelCase and typed by its tag; an include with an id becomes the included layout's binding.
 * Run as: java ViewBindingGenerator.java <package> <layout dir> <output source dir>
 */
public class ViewBindingGenerator {

  /**
   * Namespace URI of the android: prefix; collect passes it to getAttributeNS to match android:id.
   */
  private static final String ANDROID = "http://schemas.android.com/apk/res/android";

  public static void main(String[] args) throws Exception {
    String pkg = args[0];
    // The output path mirrors the package, so package com.example with output dir gen gives
    // gen/com/example/databinding; mkdirs creates any missing parents.
    File out = new File(args[2], (pkg + ".databinding").replace('.', '/'));
    out.mkdirs();
    // Only names ending in .xml are read; the listing order does not matter because each layout
    // gets its own output file.
    File[] layouts = new File(args[1]).listFiles((dir, name) -> name.endsWith(".xml"));
    for (File layout : layouts) {
      // The resource name used for R.layout, e.g. activity_main.xml gives activity_main.
      String layoutName = layout.getName().replace(".xml", "");
      String cls = className(layoutName);
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Needed so getAttributeNS in collect can match attributes by the android namespace URI.
      factory.setNamespaceAware(true);
      Element root = factory.newDocumentBuilder().parse(layout).getDocumentElement();
      List<String[]> fields = new ArrayList<>();
      // The root element itself is visited first, so an id on the root also yields a field.
      collect(root, fields);
      StringBuilder src = new StringBuilder();
      // rootView is typed by the root tag through type, so the generated getRoot returns that
      // concrete class; a merge root maps to View.
      src.append("package ").append(pkg).append(".databinding;\n\n")
          .append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n")
          .append("import ").append(pkg).append(".R;\n\n")
          .append("/** Generated from res/layout/").append(layout.getName()).append(". */\n")
          .append("public final class ").append(cls).append(" {\n")
          .append("  private final ").append(type(root)).append(" rootView;\n");
      // Each triple holds the camelCase field name at index 0, the type at 1 and the raw id at 2.
      for (String[] field : fields) {
        src.append("  public final ").append(field[1]).append(' ').append(field[0]).append(";\n");
      }
      src.append("\n  private ").append(cls).append("(View rootView) {\n")
          .append("    this.rootView = (").append(type(root)).append(") rootView;\n");
      for (String[] field : fields) {
        // Lookups use the raw id because R.id keeps the underscores: id user_name gives
        // R.id.user_name but a field named userName.
        String find = "rootView.findViewById(R.id." + field[2] + ")";
        // A type ending in Binding marks an include, which is built by the included layout's bind
        // on the found view; any other field takes the findViewById result as is.
        src.append("    this.").append(field[0]).append(" = ")
            .append(field[1].endsWith("Binding") ? field[1] + ".bind(" + find + ")" : find).append(";\n");
      }
      // The generated inflate always inflates with attachToParent false, adds the view itself only
      // when asked, then binds; the one-argument overload passes a null parent and false.
      src.append("  }\n\n")
          .append("  public ").append(type(root)).append(" getRoot() {\n    return rootView;\n  }\n\n")
          .append("  public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n")
          .append("    return inflate(inflater, null, false);\n  }\n\n")
          .append("  public static ").append(cls)
          .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n")
          .append("    View root = inflater.inflate(R.layout.").append(layoutName).append(", parent, false);\n")
          .append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n")
          .append("  public static ").append(cls).append(" bind(View rootView) {\n")
          .append("    return new ").append(cls).append("(rootView);\n  }\n}\n");
      // Written as UTF-8, replacing any earlier file of the same name.
      Files.write(new File(out, cls + ".java").toPath(), src.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  /**
   * Pre-order, depth-first walk over child elements in document order, so a parent's field
   * precedes its descendants' fields. Only this layout's own tree is walked, so views inside an
   * included layout become fields of that layout's binding, not of this one.
   */
  private static void collect(Element element, List<String[]> fields) {
    String id = element.getAttributeNS(ANDROID, "id");
    // Ids not written as @+id/ or @id/ references produce no field.
    if (id.startsWith("@+id/") || id.startsWith("@id/")) {
      // Keeps the text after the first slash, e.g. @+id/play_btn gives play_btn.
      String name = id.substring(id.indexOf('/') + 1);
      // An include is typed by its layout attribute, e.g. @layout/toolbar_main gives
      // ToolbarMainBinding, which main later binds as a nested binding.
      String type = element.getTagName().equals("include")
          ? className(element.getAttribute("layout").replace("@layout/", "")) : type(element);
      fields.add(new String[] {camelCase(name), type, name});
    }
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) {
        collect((Element) child, fields);
      }
    }
  }

  /**
   * A tag containing a dot is taken as already qualified; a few framework names resolve to
   * android.view or android.webkit; any other bare tag is taken from android.widget, e.g. TextView
   * gives android.widget.TextView.
   */
  private static String type(Element element) {
    String tag = element.getTagName();
    if (tag.contains(".")) {
      return tag;
    }
    switch (tag) {
      case "View":
      case "ViewGroup":
      case "ViewStub":
      case "SurfaceView":
      case "TextureView":
        return "android.view." + tag;
      case "WebView":
        return "android.webkit.WebView";
      // A merge root has no view class of its own, so it is typed as plain View.
      case "merge":
        return "android.view.View";
      default:
        return "android.widget." + tag;
    }
  }

  /**
   * Drops each underscore and upper-cases the character after it, leaving all others unchanged:
   * play_btn gives playBtn, a__b gives aB, and a trailing underscore is dropped.
   */
  private static String camelCase(String name) {
    StringBuilder result = new StringBuilder();
    boolean upper = false;
    for (char c : name.toCharArray()) {
      if (c == '_') {
        upper = true;
      } else {
        result.append(upper ? Character.toUpperCase(c) : c);
        upper = false;
      }
    }
    return result.toString();
  }

  /**
   * camelCase with its first letter upper-cased and Binding appended, e.g. continue_watch_item
   * gives ContinueWatchItemBinding; charAt(0) needs a non-empty camelCase result.
   */
  private static String className(String layoutName) {
    String camel = camelCase(layoutName);
    return Character.toUpperCase(camel.charAt(0)) + camel.substring(1) + "Binding";
  }
}
