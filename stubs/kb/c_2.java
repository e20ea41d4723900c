// Stand-in for OkGo 3's FileCallback (see gb.a_2): the target folder and file name, b = onSuccess,
// c = onError.
package kb;

import java.io.File;

import qb.d_2;

public abstract class c_2 {
    private final String dir;
    private final String fileName;

    public c_2(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public abstract void b(d_2<File> response);

    public void c(d_2<File> response) {
    }
}
