/*
 * Copies the "isFrom" int extra from the launching Intent into LoginActivity.from when ARouter
 * injection runs. If the extra is absent, the field keeps its current value, because that value is
 * passed as the default.
 */
package com.lanmerio.funhot.business.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        LoginActivity substitute = (LoginActivity)target;
        // An Intent without "isFrom" leaves from at its field default of 0.
        substitute.from = substitute.getIntent().getIntExtra("isFrom", substitute.from);
    }
}
