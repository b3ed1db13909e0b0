import java.io.File

/**
 * Generates a list of sorted Colors from raw file.
 * Outputs the list into a new file.
 * Prints the list.
 */
fun main(){
    val lines = readFile("../../../../../assets/vision_colors.csv")
    val colors = ArrayList<ColorInfo>()
    val rows = lines.map { it.split(",") }

    rows.forEach {
        // Every row needs at least four fields, or indexing column 3 throws. Column 0 becomes the
        // name and column 3 the value.
        colors.add(ColorInfo(it[0].trim().lowercase(), it[3].trim()))
    }

    // Sorting puts a base name such as "blue" ahead of its numbered variants, so each family
    // heading comes before its members.
    printColorsXML(colors.sortedBy { it.name })
}

/**
 * Clears or creates a file where we want to generate the file.
 * @param outputFile the [File] to be cleared.
 */
private fun clearFile(outputFile: File){
    outputFile.writeText("")
}

/**
 * Creates the file header for the outputFile.
 * @param outputFile the [File] we want to modify.
 */
private fun writeHeader(outputFile: File){
    // Truncating first keeps a rerun from appending to the previous output.
    clearFile(outputFile)
    outputFile.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
    outputFile.appendText("""
<!--
  ~ Copyright (c) 2019. Northwind, LLC. All rights reserved.
  ~ This product is protected by copyright and intellectual property laws in
  ~ the United States and other countries as well as by international treaties.
  ~ Northwind products may be covered by one or more patents listed at
  ~ http://www.vendor.example/go/patents.
  -->

""")
    outputFile.appendText("<resources xmlns:tools=\"http://schemas.android.com/tools\">\n")
}

/**
 * Creates the file footer for the outputFile.
 * @param outputFile the [File] to write into.
 */
private fun writeFooter(outputFile: File){
    outputFile.appendText("</resources>\n")
}

/**
 * Writes [ColorInfo]'s into the outputFile
 * @param colors a list of [ColorInfo].
 */
private fun printColorsXML(colors: List<ColorInfo>){
    val file = File("../../../../../res/values/color_palette.xml")
    writeHeader(file)

    colors.forEach {
        // Only digit-free names open a new family comment.
        if(!it.name.contains("[0-9]".toRegex()))
            file.appendText("\n    <!-- ${it.name} family -->\n")
        file.appendText("    $it\n")
        println(it)
    }

    writeFooter(file)
}

/**
 * Reads a file for colors, skipping its header line.
 * @param filePath the path of the file to read.
 */
private fun readFile(filePath: String): List<String>{
    // An empty file gives an empty list.
    return File(filePath).readLines().drop(1)
}
