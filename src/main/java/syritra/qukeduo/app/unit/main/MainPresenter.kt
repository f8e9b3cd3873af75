/*
 * Carries out the main screen's requests by subscribing observers to MainRepo calls and forwarding
 * the results to the view. The four fixed request types use one observer each, created once and
 * reused on every call. The two interested-subject calls create a new observer each time.
 * subscribe registers the reused observers in a container, and unsubscribe disposes them and drops
 * the view. Any result that arrives after that reaches a null view and is ignored.
 */
package syritra.qukeduo.app.unit.main

import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.update.data.UpdateRespond

import io.reactivex.disposables.CompositeDisposable

/**
 * main presenter
 **/
class MainPresenter(private var view: MainContract.View?) : MainContract.Presenter {
    
    private val disposeContainer = CompositeDisposable()
    
    private val checkVersionObserver = MyObserver<UpdateRespond>(
        dataHandler = { view?.checkVersionSucceed(it) },
        errorHandler = { view?.checkVersionFailed(it.message) }
    )
    
    private val getUserInfoObserver = MyObserver<UserInfoRespond>(
        dataHandler = { view?.getUserInfoSucceed(it) },
        errorHandler = { view?.getUserInfoFailed(it.message) }
    )
    
    private val withdrawLogOffObserver = MyObserver<UtilsNamespace>(
        dataHandler = { view?.withdrawLogOffSucceed(it) },
        errorHandler = { view?.withdrawLogOffFailed(it.message) }
    )
    
    private val getPromotionGuideObserver = MyObserver<PromotionGuideRespond>(
        dataHandler = { view?.getPromotionGuideSucceed(it) },
        errorHandler = { view?.getPromotionGuideFailed(it.message) }
    )
    
    init {
        // Hands this presenter to the view as soon as it is built, so the view can call back into
        // it.
        this.view?.setPresenter(this)
    }
    
    override fun subscribe() {
        disposeContainer.add(checkVersionObserver)
        disposeContainer.add(getUserInfoObserver)
        disposeContainer.add(withdrawLogOffObserver)
        disposeContainer.add(getPromotionGuideObserver)
    }
    
    override fun unsubscribe() {
        disposeContainer.clear()
        // Clearing the view makes every later handler's view?. call a no-op.
        view = null
    }
    
    override fun checkVersion() {
        MainRepo.checkVersion().subscribe(checkVersionObserver)
    }
    
    override fun getUserInfo() {
        MainRepo.getUserInfo().subscribe(getUserInfoObserver)
    }
    
    override fun withdrawLogOff() {
        MainRepo.withdrawLogOff().subscribe(withdrawLogOffObserver)
    }
    
    override fun getPromotionGuide() {
        MainRepo.getPromotionGuide().subscribe(getPromotionGuideObserver)
    }
    
    override fun getInterestedSubject() {
        // This observer is not added to disposeContainer, so unsubscribe does not dispose it. Only
        // the null view silences it afterwards.
        MainRepo.getInterestedSubject().subscribe(MyObserver<InterestedSubjectRespond>(
            dataHandler = {
                Logger.debug("=====>", it)
                if (it == null || it.userSubject != null || it.subjectList == null) {
                    view?.interestedSubjectDialog(false, listOf())
                } else {
                    view?.interestedSubjectDialog(true, it.subjectList)
                }
            },
            errorHandler = {
                view?.interestedSubjectDialog(false, listOf())
            }
        ))
    }
    
    override fun submitInterestedSubject(subject: InterestedSubject) {
        // Reports only true or false to the view, and the server payload is not used.
        MainRepo.submitInterestedSubject(subject.id).subscribe(MyObserver<UtilsNamespace>(
            dataHandler = {
                view?.submitInterestedSubject(true)
            },
            errorHandler = {
                Logger.debug("=====>", it)
                view?.submitInterestedSubject(false)
            }
        ))
    }
}
