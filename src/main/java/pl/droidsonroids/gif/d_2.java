/*
 * Wraps a GifInfoHandle taken from the source and passes options.a and options.b to it when
 * options is not null. Each query method forwards straight to that handle. The two methods taking
 * a frame index and a Bitmap validate the bitmap before handing both to the handle.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

public class d_2 {
    private final GifInfoHandle a;

    public d_2(@NonNull l source) throws IOException {
        this(source, null);
    }

    public String b() {
        return this.a.b();
    }

    public int c() {
        return this.a.f();
    }

    public int d() {
        return this.a.g();
    }

    public long a() {
        return this.a.a();
    }

    public int e() {
        return this.a.h();
    }

    public int a(@IntRange(from = 0) int index) {
        return this.a.a(index);
    }

    public int f() {
        return this.a.k();
    }

    public long g() {
        return this.a.m();
    }

    public int h() {
        return this.a.n();
    }

    public boolean i() {
        return this.a.k() > 1 && c() > 0;
    }

    public void j() {
        this.a.t();
    }

    public d_2(@NonNull l source, @Nullable h_2 options) throws IOException {
        this.a = source.a();
        if (options != null) {
            this.a.a(options.a, options.b);
        }
    }

    /**
     * Throws IllegalArgumentException for a recycled bitmap or one narrower than h() or shorter
     * than d(); e.g. with h() 100 and d() 50, a 100 by 49 bitmap is rejected.
     */
    private void a(Bitmap dst) {
        if (dst.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is recycled");
        }
        if (dst.getWidth() < this.a.n() || dst.getHeight() < this.a.g()) {
            throw new IllegalArgumentException("Bitmap ia too small, size must be greater than or equal to GIF size");
        }
    }

    public void a(@IntRange(from = 0, to = 2147483647L) int frameIndex, @NonNull Bitmap buffer) {
        a(buffer);
        this.a.a(frameIndex, buffer);
    }

    public void b(@IntRange(from = 0, to = 2147483647L) int frameIndex, @NonNull Bitmap buffer) {
        a(buffer);
        this.a.b(frameIndex, buffer);
    }
}
