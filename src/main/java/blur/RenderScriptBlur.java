package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur on RenderScript. Where RenderScript cannot run, an RSRuntimeException tells the
 * caller to blur another way.
 */
@SuppressWarnings("deprecation")
public final class RenderScriptBlur {

    private RenderScriptBlur() {
    }

    /** Blurs the bitmap in place; RenderScript takes radii from 1 to 25. */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        if (radius <= 0) {
            return bitmap;
        }
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(Math.min(25, radius));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (RSRuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new RSRuntimeException("RenderScript unavailable: " + t);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
