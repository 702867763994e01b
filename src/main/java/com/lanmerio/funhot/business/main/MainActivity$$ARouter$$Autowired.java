/*
 * Sets MainActivity.pushExtraModel from the Parcelable extra "field_target_jpush_model" of the
 * launching Intent when ARouter injection runs. The field becomes null when that extra is absent.
 */
package com.lanmerio.funhot.business.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.funhot.push.model.PushExtraModel;

public class MainActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MainActivity substitute = (MainActivity)target;
        substitute.pushExtraModel = (PushExtraModel)substitute.getIntent().getParcelableExtra("field_target_jpush_model");
    }
}
