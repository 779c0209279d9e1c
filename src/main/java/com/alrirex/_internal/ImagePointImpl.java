/*
 * Implements ImagePoint with a row and column fixed at construction; getI returns the row and getJ
 * the column.
 */
package com.alrirex._internal;

import com.alrirex.android.ImagePoint;

public final class ImagePointImpl implements ImagePoint
{
    private int row;
    private int column;

    public int getI()
    {
        return row;
    }

    public int getJ()
    {
        return column;
    }

    public ImagePointImpl( int row, int column )
    {
        this.row = row;
        this.column = column;
    }
}
