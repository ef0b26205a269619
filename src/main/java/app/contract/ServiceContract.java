package app.contract;

import service.BaseService;
import service.ServiceListener;

/**
 * One type that is both a BaseService and a ServiceListener, and that also exposes a BaseService.
 */
public interface ServiceContract extends BaseService, ServiceListener {
    BaseService getBaseService();
}
