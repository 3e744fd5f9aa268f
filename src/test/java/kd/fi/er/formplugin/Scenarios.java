package kd.fi.er.formplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import kd.bos.runner.ScenarioRunner;

/** Runs a scenario through the stand-in host, as the runner does, and checks the lines it printed. */
public final class Scenarios {
    private Scenarios() {
    }

    public static List<String> run(String json) {
        try {
            return new ArrayList<>(ScenarioRunner.run(json));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The lines printed by the step of that index (from 0); -1 gives those of opening the form. */
    public static List<String> step(List<String> out, int index) {
        List<String> lines = new ArrayList<>();
        int seen = -1;
        for (String line : out) {
            if (line.startsWith("> ")) {
                seen++;
            } else if (seen == index) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The lines printed after the last "> " step line. */
    public static List<String> afterLastStep(List<String> out) {
        int last = -1;
        for (int i = 0; i < out.size(); i++) {
            last = out.get(i).startsWith("> ") ? i : last;
        }
        return out.subList(last + 1, out.size());
    }

    public static void assertHas(List<String> out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), () -> "missing: " + line + "\nin:\n" + String.join("\n", out));
        }
    }

    public static void assertLacks(List<String> out, String... prefixes) {
        for (String prefix : prefixes) {
            assertFalse(out.stream().anyMatch(l -> l.startsWith(prefix)), () -> "unexpected: " + prefix + "\nin:\n" + String.join("\n", out));
        }
    }
}
