// Stand-in for zeusees' face tracking Face (zeusees.tracking): one tracked face, its id and box.
package zeusees.tracking;

public class Face {

    public int ID;
    public int left;
    public int top;
    public int width;
    public int height;
}
