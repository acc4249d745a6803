/*
 * Rejects submitting a new cost adaption record of area type "2" when an enabled stored record of
 * type "2" already has the same creating organization and country. Records with a non-zero id, and
 * records of any other area type, pass without a query.
 */
package kd.hrmp.lcs.opplugin.validator;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 提交新增数据时，校验是否已存在相同创建组织和国家/地区的可用数据
 */
public class CostAdaptionSubmitValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity:extendedDataEntities){
            DynamicObject costAdaptionDy=dataEntity.getDataEntity();
            Long adaptionId=costAdaptionDy.getLong("id");
            // An id of 0 marks a record not yet saved, and only such records are checked; the Long
            // is unboxed for this comparison.
            if(adaptionId==0){
                String areaType=costAdaptionDy.getString("areatype");
                if(Objects.equals(areaType,"2")){
                    // The query runs once for each qualifying record, and its filter ANDs area
                    // type, enabled flag, creating organization id and country id.
                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("lcs_costadaption");
                    QFilter statusSubmitFilter=new QFilter("areatype","=","2");
                    statusSubmitFilter.and(new QFilter("enable","=","1"));
                    statusSubmitFilter.and(new QFilter("createorg","=",costAdaptionDy.getLong("createorg.id")));
                    statusSubmitFilter.and(new QFilter("country","=",costAdaptionDy.getLong("country.id")));
                    DynamicObject[] costAdapterDy= serviceHelper.query("id",new QFilter[]{statusSubmitFilter});
                    // A single matching row is enough to raise the fatal error.
                    if(costAdapterDy!=null&&costAdapterDy.length!=0){
                        this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("已存在相同“创建组织”和“国家/地区”可用数据，请调整后重试。", "CostAdaptionSubmitValidator_0", "hrmp-lcs-opplugin", new Object[0]));
                    }
                }
            }
        }
    }

}
