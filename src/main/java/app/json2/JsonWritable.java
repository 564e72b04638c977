package app.json2;

/**
 * Implemented by objects that write their own content into a given JsonBuilder.
 */
public interface JsonWritable {
   void writeTo(JsonBuilder builder);
}
