/*
 * Holds a mutable RGBA colour as four public floats kept in the range 0..1 by clamp(). The
 * three-component constructor and set() clamp after writing, while setRgb() writes without
 * clamping and leaves that to the caller, as QuadBatch.setColorRgb does. The static palette
 * entries are ordinary mutable instances, so writing to their fields changes them for every
 * holder.
 */
package com.pririlix.jazzcat.graphics;

public final class Color {

    public float red;

    public float green;

    public float blue;

    public float alpha;

    /**
     * All four components start at 0, so this is transparent black until set.
     */
    public Color() {
    }

    public Color(final float red, final float green, final float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        // Alpha defaults to opaque, and clamp() limits the inputs, e.g. (1.5, -0.2, 0.3) is stored
        // as (1, 0, 0.3).
        this.alpha = 1;
        clamp();
    }

    public final Color set(final Color color) {
        red = color.red;
        green = color.green;
        blue = color.blue;
        alpha = color.alpha;
        // Copies the values rather than the reference and returns this, so a call can be chained
        // onto a new Color as in QuadBatch's field initializer.
        clamp();

        return this;
    }

    /**
     * Each component is pinned into [0, 1] on its own; a NaN fails both comparisons and is left as
     * it is.
     */
    public final void clamp() {
        if (red < 0) {
            red = 0;
        } else if (red > 1) {
            red = 1;
        }

        if (green < 0) {
            green = 0;
        } else if (green > 1) {
            green = 1;
        }

        if (blue < 0) {
            blue = 0;
        } else if (blue > 1) {
            blue = 1;
        }

        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
    }

    /**
     * Alpha is forced to 1, and nothing here clamps the RGB values.
     */
    public final void setRgb(final float red, final float green, final float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        alpha = 1;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Color color = (Color) o;

        // Float.compare is used on all four components, so two colours holding NaN in the same
        // slot compare equal.
        if (Float.compare(color.alpha, alpha) != 0) return false;
        if (Float.compare(color.blue, blue) != 0) return false;
        if (Float.compare(color.green, green) != 0) return false;
        if (Float.compare(color.red, red) != 0) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // A component equal to zero contributes 0, any other contributes its float bits, and the
        // terms are folded with the multiplier 31.
        int result = (red != +0.0f ? Float.floatToIntBits(red) : 0);
        result = 31 * result + (green != +0.0f ? Float.floatToIntBits(green) : 0);
        result = 31 * result + (blue != +0.0f ? Float.floatToIntBits(blue) : 0);
        result = 31 * result + (alpha != +0.0f ? Float.floatToIntBits(alpha) : 0);
        return result;
    }

    public static final Color WHITE = new Color(1.0f, 1.0f, 1.0f);

    public static final Color BLACK = new Color(0.0f, 0.0f, 0.0f);

    public static final Color RED = new Color(1.0f, 0.0f, 0.0f);

    public static final Color GREEN = new Color(0.0f, 1.0f, 0.0f);

    public static final Color BLUE = new Color(0.0f, 0.0f, 1.0f);

    public static final Color LIGHT_GRAY = new Color(0.75f, 0.75f, 0.75f);

    public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f);

    public static final Color DARK_GRAY = new Color(0.25f, 0.25f, 0.25f);

    public static final Color SALMON = new Color(1.0f, 0.68f, 0.68f);

    public static final Color ORANGE = new Color(1.0f, 0.78f, 0.0f);

    public static final Color YELLOW = new Color(1.0f, 1.0f, 0.0f);

    public static final Color MAGENTA = new Color(1.0f, 0.0f, 1.0f);

    public static final Color CYAN = new Color(0.0f, 1.0f, 1.0f);

    @Override
    public final String toString() {
        // Each component is scaled by 255 and truncated into one byte, with alpha in the highest
        // byte, then blue, green and red in the lowest, and toHexString drops leading zeros: RED
        // gives "ff0000ff", and GRAY gives "ff7f7f7f" because 0.5 * 255 = 127.5 truncates to 127.
        return Integer.toHexString((((int) (255 * alpha) << 24)) |
                ((((int) (255 * blue) << 16)) |
                        (((int) (255 * green) << 8)) |
                        ((int) (255 * red))));
    }
}
