package kd.fi.er.common.model;

/** The user a new bill is made for, with the company chosen now and the one before. */
public class UserCurrentDeptInfo {
    private Long userId;
    private Long companyId;
    private Long oldCompanyId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getOldCompanyId() {
        return oldCompanyId;
    }

    public void setOldCompanyId(Long oldCompanyId) {
        this.oldCompanyId = oldCompanyId;
    }
}
