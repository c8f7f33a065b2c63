// The app opens this page with ?tab=<0|1>&mode=<day|night> and calls window.modeSwitch(mode) when the skin changes.
window.modeSwitch = function (mode) { document.body.className = mode === 'night' ? 'night' : ''; };
function showTab(tab) {
    var tabs = document.querySelectorAll('nav a'), sections = document.querySelectorAll('section');
    for (var i = 0; i < tabs.length; i++) {
        tabs[i].className = i === tab ? 'on' : '';
        sections[i].className = i === tab ? 'on' : '';
    }
}
var query = new URLSearchParams(location.search);
window.modeSwitch(query.get('mode'));
showTab(query.get('tab') === '1' ? 1 : 0);
document.querySelector('nav').onclick = function (e) {
    if (e.target.dataset.tab) { showTab(+e.target.dataset.tab); e.preventDefault(); }
};
