import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

/**
 * J17: the colour-palette tool run as a program, from five levels below the folder that holds
 * assets/vision_colors.csv and res/values, as its paths expect.
 */
public class ColorPaletteGeneratorTest {

    @Test
    public void csvBecomesSortedColorsWithAFamilyCommentPerBaseName() throws Exception {
        Path root = Files.createTempDirectory("palette");
        Files.createDirectories(root.resolve("assets"));
        Files.createDirectories(root.resolve("res/values"));
        Path workDir = Files.createDirectories(root.resolve("a/b/c/d/e"));
        Files.write(root.resolve("assets/vision_colors.csv"), List.of(
                "Name,Red,Green,Hex", "Blue 20, 0, 0, #0000AA", "Azure, 0, 127, #007FFF ", "BLUE, 0, 0, #0000FF"));

        Process tool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "ColorPaletteGeneratorKt")
                .directory(workDir.toFile()).redirectErrorStream(true).start();
        tool.getInputStream().readAllBytes();
        assertEquals(0, tool.waitFor());

        String xml = Files.readString(root.resolve("res/values/color_palette.xml"));
        assertEquals("\n    <!-- azure family -->\n    <color name=\"azure\">#007FFF</color>\n"
                + "\n    <!-- blue family -->\n    <color name=\"blue\">#0000FF</color>\n"
                + "    <color name=\"blue 20\">#0000AA</color>\n</resources>\n",
                xml.substring(xml.indexOf("\n", xml.indexOf("<resources ")) + 1));
    }
}
