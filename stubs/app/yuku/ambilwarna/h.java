// Part of the stand-in for the AmbilWarna colour picker library (see AmbilWarnaDialog): the
// listener that hears the picked colour.
package yuku.ambilwarna;

public interface h {

    void a(int color);
}
