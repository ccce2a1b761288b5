/*
 * Groups the system's state objects. The constructor creates every one of them, so none is null on
 * a new instance, and callers update the shared objects in place.
 */
package DataControl;

//系统信息集合类
public class SYS_DATA{
    public GPS_STATE            gps_state;
    public CONFIG_STATE config_state;
    public RTM_STATE              rtm_state;
    public TIME_STATE           time_state;
    public DRIVE_INFO			 drive_info;
    public  AREA_CAMERA			area_camer;

    public SYS_DATA()
    {
        gps_state = new GPS_STATE();
        config_state = new CONFIG_STATE();
        rtm_state = new RTM_STATE();
        time_state = new TIME_STATE();
        drive_info = new DRIVE_INFO();
        area_camer = new AREA_CAMERA();
    }
}
