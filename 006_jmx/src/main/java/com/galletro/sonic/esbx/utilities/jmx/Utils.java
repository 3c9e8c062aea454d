package com.galletro.sonic.esbx.utilities.jmx;

import java.util.StringTokenizer;

/**
 * Utilities for managing JMX Beans and server objects.
 */
public final class Utils
{
	private Utils()
	{
	}

	/**
	 * Escapes a JMX bean attribute (or method) name into a metric name. The following
	 * rules apply:
	 * <ol>
	 * <li>Percent characters (%) are converted to 'Percentage'</li>
	 * <li>Colons are converted to dots</li>
	 * <li>Periods are converted to hyphens</li>
	 * <li>Spaces are removed and the first letter of each remaining part is capitalized</li>
	 * </ol>
	 * @param name the JMX Bean name to escape.
	 * @return the escaped metric name.
	 */
	public static String escape(String name)
	{
		StringBuilder escapedName = new StringBuilder();
		// Delimiters come back as tokens so each can be mapped. Tokens are never empty, so
		// substring(0, 1) always has a character. "jvm.heap:used" gives "Jvm-Heap.Used", and "CPU
		// Usage%" gives "CPUUsagePercentage".
		StringTokenizer tokenizer = new StringTokenizer(name, ".%: ", true);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if (token.equals("."))
			{
				escapedName.append("-");
			}
			else if (token.equals("%"))
			{
				escapedName.append("Percentage");
			}
			else if (token.equals(":"))
			{
				escapedName.append(".");
			}
			else if (token.equals(" "))
			{
				// Do nothing
			}
			else
			{
				// Capitalize the first letter of each part
				escapedName.append(token.substring(0, 1).toUpperCase() + token.substring(1));
			}
		}
		return escapedName.toString();
	}

}
