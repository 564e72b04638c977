/*
 * Collects column definitions for a named table and writes them out as nested brace-delimited
 * text. Each addColumn call appends one entry at the same index to four parallel lists. appendTo
 * writes a header with the name, dimension, column count and auxiliary row counts, then walks
 * those lists in insertion order, writing one col block per column.
 */
package com.lanberio.util;

import java.util.ArrayList;
import java.util.List;

public class DataTable {

	private final String name;
	private final int rowsAuxStart;
	private final int rowsAuxEnd;
	private final int dimension;
	
	private int columnCount;
	private final List captions = new ArrayList();
	private final List units = new ArrayList();
	private final List types = new ArrayList();
	private final List data = new ArrayList();
	
	public DataTable(String name, int dimension, int rowsAuxStart, int rowsAuxEnd) {
		this.name = name;
		this.dimension = dimension;
		this.rowsAuxStart = rowsAuxStart;
		this.rowsAuxEnd = rowsAuxEnd;
		columnCount = 0;
	}
	
	public void addColumn(String caption, String unit, String type, String data){
		columnCount += 1;
		captions.add(caption);
		units.add(unit);
		types.add(type);
		this.data.add(data);
	}
	
	public void appendTo(StringBuilder out){
		out.append("gtable{").append("v{1}");
		
		out.append("name{").append(name).append("}");
		// The dim block pairs the constructor's dimension with the number of columns added so far,
		// e.g. dimension 10 after three addColumn calls gives dim{10,3}.
		out.append("dim{").append(dimension).append(",").append(columnCount).append("}");
		out.append("nRowsAuxStart{").append(rowsAuxStart).append("}");
		out.append("nRowsAuxEnd{").append(rowsAuxEnd).append("}");
		
		// Column blocks are numbered from 0 in the order addColumn was called.
		for(int i = 0; i < columnCount; i++){
			out.append("col").append(i).append("{")
				.append("caption{").append((String) captions.get(i)).append("}")
				.append("unit{").append((String) units.get(i)).append("}")
				.append("type{").append((String) types.get(i)).append("}")
				.append("data{").append((String) data.get(i)).append("}")
				.append("}");
		}
		
		out.append("}");
	}
}
