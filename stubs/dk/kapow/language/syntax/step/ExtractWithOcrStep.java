// Stand-in for the robot platform: an RL2 extract with OCR step.
package dk.kapow.language.syntax.step;

import dk.kapow.language.syntax.ComponentFinder;
import dk.kapow.language.syntax.Step;

public record ExtractWithOcrStep(String name, ComponentFinder finder, String variable, int fontSize, String imageBinarization) implements Step
{
}
