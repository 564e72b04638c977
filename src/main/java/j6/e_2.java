/*
 * Declares four chained setters, two keyed by a c_2 and two by a String name, each returning an
 * e_2 and able to throw IOException.
 */
package j6;

import java.io.IOException;

public interface e_2
{
	e_2 a(c_2 field, Object value) throws IOException;

	e_2 b(String name, int value) throws IOException;

	e_2 c(c_2 field, long value) throws IOException;

	e_2 f(String name, Object value) throws IOException;
}
