package app.json2;

/**
 * Maps any value to a JsonBuilder; each implementation decides the mapping.
 */
public interface JsonConverter {
   JsonBuilder convert(Object value);
}
