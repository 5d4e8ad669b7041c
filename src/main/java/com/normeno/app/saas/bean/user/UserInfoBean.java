package com.normeno.app.saas.bean.user;

/**
 * The signed-in employee as the login call returns it; stored as JSON by AppPreferences.
 */
public class UserInfoBean {

    private String token;
    private String employeeId;
    private String organSign;
    private String loginName;
    private Boolean showGraphicVcode;
    /** The employee still signs in with the initial password. */
    private Boolean needChangePwd;
    private DrugstoreDto drugstoreDto;
    private SaasDrugstoreDto saasDrugstoreDto;
    private EmployeeDto employeeDto;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getOrganSign() {
        return organSign;
    }

    public void setOrganSign(String organSign) {
        this.organSign = organSign;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public Boolean getShowGraphicVcode() {
        return showGraphicVcode;
    }

    public Boolean getNeedChangePwd() {
        return needChangePwd;
    }

    public DrugstoreDto getDrugstoreDto() {
        return drugstoreDto;
    }

    public SaasDrugstoreDto getSaasDrugstoreDto() {
        return saasDrugstoreDto;
    }

    public EmployeeDto getEmployeeDto() {
        return employeeDto;
    }

    /**
     * The store the employee works in.
     */
    public static class DrugstoreDto {
        private String drugstoreName;

        public String getDrugstoreName() {
            return drugstoreName;
        }
    }

    /**
     * The store's business model and whether it is a single store, a headquarters or a branch.
     */
    public static class SaasDrugstoreDto {
        private int bizModel;
        private int organSignType;

        public int getBizModel() {
            return bizModel;
        }

        public int getOrganSignType() {
            return organSignType;
        }
    }

    public static class EmployeeDto {
        private boolean faceAuth;

        public boolean isFaceAuth() {
            return faceAuth;
        }

        public void setFaceAuth(boolean faceAuth) {
            this.faceAuth = faceAuth;
        }
    }
}
