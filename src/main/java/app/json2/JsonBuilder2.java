/*
 * Writes a brace-delimited text format into one StringBuilder. appendKey adds the key text as is,
 * and appendValue wraps each value in braces: booleans become 1 or 0, numbers their text, null the
 * word null, and other objects escaped text. A nested JsonBuilder writes itself into this builder
 * one depth level deeper. After each closing brace, newlineAndIndent adds a line break and
 * indentation only when indentUnit is non-null.
 */
package app.json2;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class JsonBuilder2 {
   private final StringBuilder buffer = new StringBuilder();
   private int depth;
   private String indentUnit = null;

   private final void endObject() {
      StringBuilder out = this.buffer;
      out.append("}");
      this.newlineAndIndent();
   }

   /**
    * For example, true is written as 1, so appendKey("a").appendValue(true) gives a{1}.
    */
   private final void appendBoolean(boolean value) {
      this.buffer.append(value ? "1" : "0");
   }

   private final void appendNumber(Number value) {
      this.buffer.append(value);
   }

   // braces become the markers #$b1$# / #$b2$#, control characters become \\uXXXX escapes
   private final void appendEscaped(String text) {
      int length = text.length();

      for(int i = 0; i < length; ++i) {
         char c = text.charAt(i);
         if (c == '{') {
            this.buffer.append("#$b1$#");
         } else if (c == '}') {
            this.buffer.append("#$b2$#");
         } else if (c <= 31) {
            StringBuilder out = this.buffer;
            StringCompanionObject companion = StringCompanionObject.INSTANCE;
            String escaped = String.format("\\u%04x", Arrays.copyOf(new Object[]{(int)c}, 1));
            Intrinsics.checkNotNullExpressionValue(escaped, "format(...)");
            out.append(escaped);
         } else {
            this.buffer.append(c);
         }
      }

   }

   private final void beginObject() {
      this.buffer.append("{");
   }

   private final void newlineAndIndent() {
      if (this.indentUnit != null) {
         this.buffer.append("\n");
         int count = this.depth;

         for(int i = 0; i < count; ++i) {
            StringBuilder out = this.buffer;
            String unit = this.indentUnit;
            out.append(unit);
         }
      }

   }

   private final void unindent() {
      --this.depth;
   }

   private final void indent() {
      ++this.depth;
   }

   /**
    * The key is appended with no quoting or escaping.
    */
   public final JsonBuilder2 appendKey(String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      this.buffer.append(key);
      return this;
   }

   // every value is wrapped in braces
   public final JsonBuilder2 appendValue(Object value) {
      this.beginObject();
      // Depth is raised before the newline so nested content is indented one level more. It is
      // lowered after writeTo so the closing brace and the following line use the outer depth.
      if (value instanceof JsonBuilder) {
         this.indent();
         this.newlineAndIndent();
         ((JsonBuilder)value).writeTo(this);
         this.unindent();
      } else if (value instanceof Boolean) {
         this.appendBoolean((Boolean)value);
      } else if (value instanceof Number) {
         this.appendNumber((Number)value);
      } else if (value == null) {
         this.buffer.append("null");
      } else {
         // Any other object is written through its toString, so a brace inside its text becomes a
         // marker rather than a delimiter.
         this.appendEscaped(value.toString());
      }

      this.endObject();
      return this;
   }

   @Override
   public String toString() {
      String text = this.buffer.toString();
      Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
      return text;
   }
}
