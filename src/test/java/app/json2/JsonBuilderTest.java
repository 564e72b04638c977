package app.json2;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class JsonBuilderTest {

    @Test
    public void writesKeysWithBracedValuesBooleansAsDigitsAndNestsBuilders() {
        JsonBuilder inner = new JsonBuilder().putInt("a", 1);
        String text = new JsonBuilder()
                .putString("s", "x")
                .putBoolean("b", true)
                .putBoolean("n", false)
                .putObject("o", inner)
                .putString("nul", null)
                .toString();
        assertEquals("s{x}b{1}n{0}o{a{1}}nul{null}", text);
    }

    @Test
    public void bracesInTextAreReplacedSoTheyCannotCloseAValue() {
        assertEquals("t{a#$b1$#b#$b2$#}", new JsonBuilder().putString("t", "a{b}").toString());
    }

    @Test
    public void arraysNestEachItemUnderTheItemKeyAndWritablesWriteThemselves() {
        JsonWritable writable = builder -> builder.putLong("ts", 5L);
        String text = new JsonBuilder()
                .putArray("list", "e", List.of(1, 2))
                .putWritable("w", writable)
                .putList("csv", List.of(3, 4))
                .toString();
        assertEquals("list{e{1}e{2}}w{ts{5}}csv{3,4}", text);
    }

    @Test
    public void mergeAddsTheOtherEntriesAtTheSameLevel() {
        JsonBuilder report = new JsonBuilder().putInt("v", 1);
        report.merge(new JsonBuilder().putInt("x", 2));
        assertEquals("v{1}x{2}", report.toString());
    }
}
