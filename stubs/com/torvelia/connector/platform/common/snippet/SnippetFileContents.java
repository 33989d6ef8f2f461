// Stand-in for the robot platform: the contents of a .snippet file.
package com.torvelia.connector.platform.common.snippet;

import kapow.robot.robomaker.robot.Snippet;

public record SnippetFileContents(Snippet snippet)
{
}
