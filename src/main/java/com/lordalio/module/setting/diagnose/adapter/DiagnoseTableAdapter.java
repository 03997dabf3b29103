/*
 * Shows a table of string rows as a flat grid of cells. Row 0 is the header, and a cell position
 * maps to row position / columnCount and column position % columnCount. setRows loads the data and
 * takes columnCount from the first row. setSelectedPosition turns a tapped cell into a highlighted
 * row, and getView gives the header, the highlighted row and the other rows different backgrounds.
 * getRow returns the whole data row behind a tapped cell.
 */
package com.lordalio.module.setting.diagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断信息表格 Adapter
 */
public class DiagnoseTableAdapter extends BaseAdapter {

    private Context container;
    private LayoutInflater inflater;
    private List<String[]> rows;

    /**
     * Cells per row, taken from the length of the first row in setRows. Every row must have at
     * least this many entries or getItem goes out of bounds.
     */
    private int columnCount;

    /**
     * Index of the highlighted data row, or -1 for none. Each call to setRows resets it.
     */
    private int selectedRow = -1;

    public DiagnoseTableAdapter(Context container) {
        this.container = container;
        inflater = LayoutInflater.from(this.container);
    }

    public void setRows(List<String[]> rows) {
        if (this.rows == null) {
            this.rows = new ArrayList<String[]>();
        } else {
            this.rows.clear();
        }
        this.selectedRow = -1;
        // Requires a non-empty list, because rows.get(0) is read as the header row.
        this.columnCount = rows.get(0).length;
        this.rows.addAll(rows);
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Taps on header cells (position below columnCount) leave the selection unchanged. With 3
        // columns, position 7 selects row 7 / 3 = 2.
        if (position >= columnCount) {
            selectedRow = position / columnCount;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (rows == null)
            return 0;
        // The cell count is rows times header width, so 4 rows of 3 columns give 12 cells.
        return rows.size() * (rows.get(0)).length;
    }

    @Override
    public Object getItem(int position) {
        if (rows == null)
            return null;
        int x = position % columnCount;
        int y = position / columnCount;
        // In the header row, position is already below columnCount, so x equals position either
        // way.
        if (y == 0) {
            x = position;
        }
        return rows.get(y)[x];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellViewHolder holder;
        View cellView;
        if (convertView == null) {
            holder = new CellViewHolder();
            cellView = inflater.inflate(R.layout.item_diagnose_table_cell, null);
            holder.container = cellView.findViewById(R.id.container);
            holder.label = (TextView) cellView.findViewById(R.id.tv_value);
            cellView.setTag(holder);
        } else {
            cellView = convertView;
            holder = (CellViewHolder) convertView.getTag();
        }
        // 第一行为表头
        if (position < columnCount) {
            holder.container.setBackgroundResource(R.drawable.table_cell_default_bg);
        } else {
            // For example, with 4 columns, position 9 falls in row 2, which is highlighted only if
            // it matches selectedRow.
            int rowIndex = position / columnCount;

            if (rowIndex == selectedRow) {
                holder.container.setBackgroundResource(R.drawable.table_cell_row_highlight);
            } else {
                holder.container.setBackgroundResource(R.drawable.table_cell_row_bg);
            }
        }
        String value = (String) getItem(position);
        // A null cell shows as empty text.
        if (value == null) {
            value = "";
        }
        holder.label.setText(value);
        return cellView;
    }

    public String[] getFirstRow() {
        if (rows != null && rows.size() > 0) {
            return rows.get(0);
        }
        return null;
    }

    public String[] getRow(int position) {
        // Header cells return null, and so does an empty or unset table. Otherwise the row
        // containing the cell is returned.
        if (rows != null && rows.size() > 0 && position >= columnCount) {
            int rowIndex = position / columnCount;
            return rows.get(rowIndex);
        }
        return null;
    }

    class CellViewHolder {
        View container;
        TextView label;
    }

}
