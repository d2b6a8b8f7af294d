/*
 * Animates console progress by pushing text frames to a caller-supplied callback from a background
 * task. Each start method launches one loop on CompletableFuture's default async executor; the
 * loop emits a frame, sleeps, and repeats while the shared enabled flag stays true. stopSpinner
 * clears that flag, then sends a final DONE or FAILED line through the same callback. Nothing sets
 * enabled back to true, so a start call made after stopSpinner ends without emitting a frame.
 */
package io.openlegacy.cli.spinner

import java.util.concurrent.CompletableFuture

/**
 * enabled is volatile so that the write in stopSpinner, made on the caller's thread, is seen by
 * the loop running on an executor thread.
 */
class ConsoleSpinner(@Volatile private var enabled: Boolean = true, private val frameCallback: (frame: String) -> Unit) {

    /**
     * Multi-line frames played in order by startFramesSpinner, which wraps back to the first frame
     * after the last.
     */
    val frames = arrayOf(" \n" +
        "    *    \n" +
        " O__|\n" +
        "/|  |\n" +
        "/ \\ | "," \n" +
        "    *    \n" +
        " O__|\n" +
        "(|  |\n" +
        "/ \\ | "," \n" +
        "    *  \n" +
        " O__|\n" +
        " | \\|\n" +
        "/ \\ | ","  *  \n" +
        "   \\      \n" +
        " O/_\\\n" +
        " |   \\\n" +
        "/ \\  ", "  *\n" +
        "   \\      \n" +
        " O/ \\\n" +
        " |   \\ \n" +
        "/ \\  ","      \n" +
        "*------             \n" +
        "  \\O)\n" +
        "   |   \n" +
        "  / \\  ","   `* -  \n" +
        "    |`      \n" +
        " O/_|\n" +
        " |  |\n" +
        "/ \\  ","    |\\,     \\_/`\n" +
        "   <*  ––. _/_  \n" +
        " O_/ `     `  \\–'\n" +
        "(|/           /\\__,\n" +
        "//\\          '   \\", "   . , \n" +
        "  - * –––.___ \n" +
        " O_/'        \\\n" +
        "(|/           \\_\n" +
        "//\\              \\_", "    \n" +
        "    * \n" +
        " O_/\n" +
        "(|/   \n" +
        "//\\             _\\_", "    \n" +
        "    * \n" +
        " O_/\n" +
        "(|/          –  . ,        \n" +
        "//\\          '_____.","    \n" +
        "   * \n" +
        " O_|             . ,\n" +
        "/| |         – `      \n" +
        "/ \\|          _____ '","    \n" +
        "   *            .  ,\n" +
        " O_|         `    \n" +
        "/| |      -      \n" +
        "/ \\|          _____  '","                 .\n" +
        "   *       `  '  \n" +
        " O_|            \n" +
        "/| |               .\n" +
        "/ \\|     /    _    ","         .   .    '\n" +
        "   *           \n" +
        " O_|            \n" +
        "/| |               '\n" +
        "/ \\|   .     _    ","         '       .\n" +
        "   *         '  \n" +
        " O_|            \n" +
        "/| |               \n" +
        "/ \\|   `     _     .","         .       '\n" +
        "   *         .  \n" +
        " O_|            \n" +
        "/| |               \n" +
        "/ \\|   '","                \n" +
        "   *    '          \n" +
        " O_|          .    '  \n" +
        "/| |               \n" +
        "/ \\|  .","                \n" +
        "   *    .          \n" +
        " O_|         \n" +
        "/| |          .    .     \n" +
        "/ \\|  ","                \n" +
        "   *              \n" +
        " O_|    .     \n" +
        "/| |             \n" +
        "/ \\|          .", "                \n" +
        "   *              \n" +
        " O_|         \n" +
        "/| |    .         \n" +
        "/ \\|     ","                \n" +
        "   *              \n" +
        " O_|         \n" +
        "/| |             \n" +
        "/ \\|    ."," \n" +
        "    *    \n" +
        " O__|\n" +
        "/|  |\n" +
        "/ \\ | ")

    /**
     * Four frames for startCradleSpinner: ball swung right, resting, ball swung left, resting.
     */
    val cradleFrames = arrayOf("╔════╤╤╤╤════╗\n" +
            "║    │││ \\   ║\n" +
            "║    │││  O  ║\n" +
            "║    OOO     ║", "╔════╤╤╤╤════╗\n" +
            "║    ││││    ║\n" +
            "║    ││││    ║\n" +
            "║    OOOO    ║", "╔════╤╤╤╤════╗\n" +
            "║   / │││    ║\n" +
            "║  O  │││    ║\n" +
            "║     OOO    ║", "╔════╤╤╤╤════╗\n" +
            "║    ││││    ║\n" +
            "║    ││││    ║\n" +
            "║    OOOO    ║")

    fun startSpinner() {
        // Emits a single "." about every 100 ms until enabled turns false.
        CompletableFuture.runAsync {
            while (enabled) {
                    frameCallback(".")
                Thread.sleep(100)
            }
        }
    }

    fun startProgressBarSpinner() {
        CompletableFuture.runAsync {
             var i=1
            var j=0
            while (enabled) {
                // The bar is rebuilt each tick, so only the current slot holds '*' and the star
                // from the previous tick is gone.
                val progressBar = arrayOf('[' , '-' , '-' , '-' , '-' , '-' , '-' , '-' , '-' , ']')
                val n = progressBar.size
                // i walks the inner slots 1..8 of the ten-character bar. Because i < n, i % n
                // equals i, so the current slot always gets '*'. For example, i=3 gives
                // "[--*------]".
                if (i in 1..(n - 2)) {
                    j = i%n
                    if (i == j) {
                        progressBar[i] = '*'
                    } else {
                        progressBar[i] = '-'
                    }
                    i++
                    val progressBarToString = progressBarToString(progressBar)
                    frameCallback(progressBarToString)
                } else {
                    // Restart from the first slot inside the brackets; no frame is drawn this tick
                    i = 1
                }
                // The reset tick also sleeps, so after the star reaches slot 8 there is a 500 ms
                // gap before it reappears at slot 1.
                Thread.sleep(250)
            }
        }
    }

    fun startFramesSpinner() {
        CompletableFuture.runAsync {
            var i=0
            while (enabled) {
                // Once i reaches frames.size, the modulo maps it back to frame 0; the 20 ms sleep
                // gives about 50 frames per second.
                val frame = i % frames.size
                frameCallback(frames[frame])
                i++
                Thread.sleep(20)
            }
        }
    }

    fun startCradleSpinner() {
        CompletableFuture.runAsync {
            var i=0
            while (enabled) {
                // Cycles the same way over the four cradle frames at 400 ms each, so one full
                // cycle takes 1.6 s.
                val frame = i % cradleFrames.size
                frameCallback(cradleFrames[frame])
                i++
                Thread.sleep(400)
            }
        }
    }

    fun stopSpinner(completed: Boolean) {
        enabled = false

        val completedMessage = if (completed) "DONE" else "FAILED"
        frameCallback("$completedMessage\n")
    }

    private fun progressBarToString(progressBar : Array<Char>): String {
        // Concatenates the characters left to right, e.g. ['[','*','-',']'] becomes "[*-]".
        return progressBar.fold("") {acc, char -> acc + char}
    }
}
